package cn.uc.gamesdk.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.model.menu.BubbleParams;
import cn.uc.gamesdk.model.menu.MenuItemParams;
import cn.uc.gamesdk.view.DrawableUtil;

/**
 * 菜单项视图（悬浮菜单与底部栏共用）：图标、标题与未读数气泡
 */
public class MenuItemView extends LinearLayout {

	private MenuItemParams params;

	private TextView titleView;

	private TextView bubbleView;

	private Drawable selectedBackground;

	public MenuItemView(Context context, MenuItemParams params) {
		super(context);
		this.params = params;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = DrawableUtil.dipToPx(2);
		setPadding(padding, padding, padding, padding);

		LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		wrap.gravity = Gravity.CENTER_HORIZONTAL;

		BubbleParams bubble = params.getBubbleParams();
		bubbleView = new TextView(context);
		bubbleView.setGravity(Gravity.CENTER);
		if (bubble != null) {
			bubbleView.setTextColor(bubble.getFontColor());
			bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bubble.getFontSize());
			bubbleView.setBackgroundDrawable(DrawableUtil.createGradientDrawable(bubble.getBackgroundColor(),
					bubble.getBorderColor()));
		}
		bubbleView.setVisibility(GONE);
		addView(bubbleView, new LinearLayout.LayoutParams(wrap));

		if (params.getDefaultIcon() != null && params.getDefaultIcon().length() > 0) {
			ImageView iconView = new ImageView(context);
			iconView.setImageDrawable(DrawableUtil.loadBitmapDrawable(params.getDefaultIcon()));
			addView(iconView, new LinearLayout.LayoutParams(wrap));
		}

		titleView = new TextView(context);
		titleView.setText(params.getTitle());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.getTitleFontSize());
		titleView.setTextColor(params.getDefaultFontColor());
		addView(titleView, new LinearLayout.LayoutParams(wrap));

		if (params.getSelectedBackgroundIcon() != null && params.getSelectedBackgroundIcon().length() > 0) {
			selectedBackground = DrawableUtil.loadBitmapDrawable(params.getSelectedBackgroundIcon());
		}
	}

	public MenuItemParams getParams() {
		return params;
	}

	/**
	 * 设置未读数，大于0时显示气泡
	 */
	public void setCount(int count) {
		bubbleView.setText(String.valueOf(count));
		bubbleView.setVisibility(count > 0 ? VISIBLE : GONE);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		titleView.setTextColor(selected ? params.getSelectedFontColor() : params.getDefaultFontColor());
		setBackgroundDrawable(selected ? selectedBackground : null);
	}
}
