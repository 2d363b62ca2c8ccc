/*
 * A tappable check box: an icon and a text label side by side in an inner LinearLayout, with an
 * optional rounded fill and outline painted behind them. A click anywhere on the widget calls
 * toggle, which flips the checked flag and swaps the icon between two images loaded once in the
 * constructor; setChecked sets the same state directly. The colour strings and stroke width are
 * only read in onDraw, so their setters just store the value and request a redraw.
 */
package cn.uc.gamesdk.view.loginwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.view.login.util.FontUtils;
import cn.uc.gamesdk.view.login.util.ViewUtils;

public class CheckBoxWidget extends LinearLayout {
	private static final String TAG = "CheckBoxWidget";
	/** 勾选框图标 */
	private static final String checkIconPath = "ucgamesdk/loginwidget/images/icon_check.png";
	/** 勾选框按下图标 */
	private static final String checkPressedIconPath = "ucgamesdk/loginwidget/images/icon_check_press.png";
	/** 是否已经选中 */
	private boolean checked = false;
	/** 描边颜色 */
	private String strokeColor = "#00000000";
	/** 填充颜色 */
	private String fillColor = "#00000000";
	/** 描边粗细 */
	private int strokeWidth = 4;
	/** 勾选图标 */
	private ImageView iconView;
	/** 标签 */
	private TextView labelView;

	private LinearLayout container;

	private Drawable normalIcon;
	private Drawable checkedIcon;
	private Context context;

	LinearLayout.LayoutParams iconParams;

	public CheckBoxWidget(Context context) {
		super(context);
		this.context = context;
		// 没有背景时也调用 onDraw 绘制描边和填充
		setWillNotDraw(false);

		container = new LinearLayout(context);
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainParams.gravity = Gravity.CENTER_HORIZONTAL;

		iconView = new ImageView(context);
		labelView = new TextView(context);

		// Both icons are loaded once here; toggle and setChecked only switch which one is shown,
		// and the widget starts unchecked.
		normalIcon = ViewUtils.getDrawable(context, checkIconPath);
		checkedIcon = ViewUtils.getDrawable(context, checkPressedIconPath);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setImageDrawable(normalIcon);
		iconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		container.addView(iconView, iconParams);

		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		labelView.setGravity(Gravity.CENTER_VERTICAL);
		container.addView(labelView, textViewLayoutParams);

		addView(container, mainParams);

		// No outside listener is told of the change, so callers read isChecked when they need the
		// state.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void toggle() {
		checked = !checked;
		if (checked) {
			iconView.setImageDrawable(checkedIcon);
		} else {
			iconView.setImageDrawable(normalIcon);
		}
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		if (this.checked) {
			iconView.setImageDrawable(checkedIcon);
		} else {
			iconView.setImageDrawable(normalIcon);
		}
	}

	public void setText(String s) {
		labelView.setText(s);
	}

	public void setTextSize(int size) {
		labelView.setTextSize(size);
	}

	public void setTextColor(String normalColor, String pressedColor) {
		labelView.setTextColor(ViewUtils.createColorStateList(normalColor, pressedColor));
	}

	public void setStrokeWidth(int width) {
		this.strokeWidth = width;
		this.postInvalidate();
	}

	public void setStrokeColor(String color) {
		this.strokeColor = color;
		this.postInvalidate();
	}

	public void setFillColor(String color) {
		this.fillColor = color;
		this.postInvalidate();
	}

	public void setFont(String fontPath) {
		labelView.setTypeface(FontUtils.getTypeface(context, fontPath));
	}

	/**
	 * Gives the icon a fixed size, keeps it vertically centred and makes the container lay it out
	 * again; with FIT_XY the image stretches to exactly width by height.
	 */
	public void setIconSize(int width, int height) {
		iconParams = new LinearLayout.LayoutParams(width, height);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		container.updateViewLayout(iconView, iconParams);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Fill first, outline on top, both as radius-3 rounded rectangles over the full bounds,
		// then the children draw over them. Colours are parsed from the stored strings here, so a
		// malformed string only fails when drawn, with IllegalArgumentException.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.parseColor(fillColor));

		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, 3, 3, paint);

		paint.setStyle(Style.STROKE);
		// The stroke is centred on the bounds edge, so half of it is clipped: the default width 4
		// shows about 2 px inside the widget.
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.parseColor(strokeColor));
		RectF rect2 = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect2, 3, 3, paint);

		super.onDraw(canvas);
	}
}
