package cn.uc.gamesdk.view.floater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.menu.FloatButtonParams;
import cn.uc.gamesdk.view.DrawableUtil;

/**
 * 悬浮按钮：菜单关闭时显示默认图标，展开时显示展开图标，右上角显示未读数气泡
 */
@SuppressLint("ViewConstructor")
public class FloatButton extends ImageView {
	private static final String TAG = "FloatButton";

	/** 默认图标 */
	private Drawable defaultIcon;
	/** 菜单展开时的图标 */
	private Drawable expandedIcon;
	/** 未读数气泡 */
	private BubbleView bubble;
	/** 未读数 */
	private int bubbleNumber = 0;
	/** 是否显示气泡 */
	private boolean bubbleVisible = false;

	/**
	 * @param activity
	 *            游戏的 Activity
	 * @param params
	 *            悬浮按钮配置（float_button.json）
	 */
	public FloatButton(Activity activity, FloatButtonParams params) {
		super(activity);
		defaultIcon = DrawableUtil.loadBitmapDrawable(params.getDefaultIcon());
		expandedIcon = DrawableUtil.loadBitmapDrawable(params.getExpandedIcon());
		if (expandedIcon == null) {
			expandedIcon = defaultIcon;
		}
		setScaleType(ScaleType.FIT_XY);
		setImageDrawable(defaultIcon);
	}

	/**
	 * 设置未读数气泡
	 */
	public void setBubble(BubbleView bubble) {
		this.bubble = bubble;
	}

	/**
	 * 设置未读数
	 */
	public void setBubbleNumber(int number) {
		Logger2.debug(TAG, "setBubbleNumber", "number = " + number);
		bubbleNumber = number;
		if (bubble != null) {
			bubble.setNumber(number);
		}
		postInvalidate();
	}

	/**
	 * 显示气泡（未读数大于0时才画出）
	 */
	public void showBubble() {
		bubbleVisible = true;
		postInvalidate();
	}

	/**
	 * 隐藏气泡
	 */
	public void hideBubble() {
		bubbleVisible = false;
		postInvalidate();
	}

	/**
	 * @return 气泡当前是否画出
	 */
	public boolean isBubbleShown() {
		return bubbleVisible && bubbleNumber > 0 && bubble != null;
	}

	/**
	 * 菜单已展开：显示展开图标
	 */
	public void setMenuOpened() {
		setImageDrawable(expandedIcon);
	}

	/**
	 * 菜单已关闭：显示默认图标
	 */
	public void setMenuClosed() {
		setImageDrawable(defaultIcon);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isBubbleShown()) {
			bubble.drawOn(canvas, getWidth());
		}
	}
}
