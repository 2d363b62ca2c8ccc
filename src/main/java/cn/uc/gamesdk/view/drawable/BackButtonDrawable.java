package cn.uc.gamesdk.view.drawable;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

/**
 * "返回"形状的按钮背景：左侧为箭头尖角，其余为矩形，填充背景色并描边
 */
public class BackButtonDrawable {
	/** 描边宽度 */
	private static final float STROKE_WIDTH = 1.0f;

	private int width;
	private int height;
	private int bgColor;
	private int borderColor;

	/**
	 * @param width
	 *            宽度(像素)
	 * @param height
	 *            高度(像素)
	 * @param bgColor
	 *            填充颜色
	 * @param borderColor
	 *            描边颜色
	 */
	public BackButtonDrawable(int width, int height, int bgColor, int borderColor) {
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
		this.borderColor = borderColor;
	}

	/**
	 * @return 按钮背景
	 */
	public Drawable build() {
		ShapeDrawable fill = createShape(bgColor, Paint.Style.FILL);
		ShapeDrawable border = createShape(borderColor, Paint.Style.STROKE);
		return new LayerDrawable(new Drawable[] { fill, border });
	}

	private ShapeDrawable createShape(int color, Paint.Style style) {
		float half = STROKE_WIDTH / 2;
		float arrow = height / 2.0f;
		Path path = new Path();
		path.moveTo(half, height / 2.0f);
		path.lineTo(arrow, half);
		path.lineTo(width - half, half);
		path.lineTo(width - half, height - half);
		path.lineTo(arrow, height - half);
		path.close();

		ShapeDrawable shape = new ShapeDrawable(new PathShape(path, width, height));
		shape.setIntrinsicWidth(width);
		shape.setIntrinsicHeight(height);
		Paint paint = shape.getPaint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(style);
		paint.setStrokeWidth(STROKE_WIDTH);
		return shape;
	}
}
