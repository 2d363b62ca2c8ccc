package cn.uc.gamesdk.view.floater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cn.uc.gamesdk.model.menu.BubbleParams;
import cn.uc.gamesdk.view.DrawableUtil;

/**
 * 未读数气泡，画在悬浮按钮的右上角
 */
@SuppressLint("ViewConstructor")
public class BubbleView extends View {
	/** 未配置气泡时的默认颜色与字号，与 FloatButtonParser 一致 */
	private static final int DEFAULT_BACKGROUND_COLOR = 0xffffff00;
	private static final int DEFAULT_BORDER_COLOR = 0xffff0000;
	private static final int DEFAULT_FONT_COLOR = 0xff000000;
	private static final int DEFAULT_FONT_SIZE = 10;

	private FloatButton anchor;
	private Paint backgroundPaint;
	private Paint borderPaint;
	private Paint textPaint;
	private String text = "";

	/**
	 * @param activity
	 *            游戏的 Activity
	 * @param anchor
	 *            所属的悬浮按钮
	 * @param params
	 *            气泡配置，为空时使用默认样式
	 */
	public BubbleView(Activity activity, FloatButton anchor, BubbleParams params) {
		super(activity);
		this.anchor = anchor;
		int bgColor = params != null ? params.getBackgroundColor() : DEFAULT_BACKGROUND_COLOR;
		int borderColor = params != null ? params.getBorderColor() : DEFAULT_BORDER_COLOR;
		int fontColor = params != null ? params.getFontColor() : DEFAULT_FONT_COLOR;
		int fontSize = params != null ? params.getFontSize() : DEFAULT_FONT_SIZE;

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(bgColor);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(DrawableUtil.dipToPx(1));
		borderPaint.setColor(borderColor);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(fontColor);
		textPaint.setTextSize(DrawableUtil.dipToPx(fontSize));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置显示的未读数，超过99显示"99+"
	 */
	public void setNumber(int number) {
		text = number > 99 ? "99+" : String.valueOf(number);
		anchor.postInvalidate();
	}

	/**
	 * @return 气泡上的文字
	 */
	public String getText() {
		return text;
	}

	/**
	 * 在悬浮按钮的画布右上角画出气泡
	 * 
	 * @param canvas
	 *            悬浮按钮的画布
	 * @param anchorWidth
	 *            悬浮按钮宽度
	 */
	void drawOn(Canvas canvas, int anchorWidth) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		float height = textHeight + borderPaint.getStrokeWidth() * 2;
		float width = Math.max(height, textPaint.measureText(text) + height / 2);
		float stroke = borderPaint.getStrokeWidth() / 2;
		RectF rect = new RectF(anchorWidth - width + stroke, stroke, anchorWidth - stroke, height - stroke);
		float radius = height / 2;
		canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
		canvas.drawRoundRect(rect, radius, radius, borderPaint);
		canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawOn(canvas, getWidth());
	}
}
