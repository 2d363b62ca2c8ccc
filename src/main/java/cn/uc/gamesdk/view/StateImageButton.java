/*
 * A Button that paints one of three asset bitmaps (normal, pressed, disabled) at a chosen
 * alignment, then draws its text on top. setEnabled selects the disabled or normal image. The
 * caller drives the pressed image through setTouching, because none of the code here reacts to
 * touch events. The system background is removed, so only the bitmap shows.
 */
package cn.uc.gamesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Button;

import cn.uc.gamesdk.util.CommonUtil;

public class StateImageButton extends Button {
	
	public static final int ALIGN_BOTTOM = 0;
	public static final int ALIGN_TOP = 1;
	public static final int ALIGN_HORIZONTAL_CENTER = 2;
	public static final int ALIGN_VERTICAL_CENTER = 3;
	public static final int ALIGN_CENTER = 4;
	public static final int ALIGN_HORIZONTAL_CENTER_BOTTOM = 5;

	private int alignment = ALIGN_CENTER;

	private boolean enabled;

	private Bitmap normalBitmap;
	private Bitmap pressedBitmap;
	private Bitmap disabledBitmap;

	private Bitmap currentBitmap;

	public StateImageButton(Context ctx, String disabled, String normal, String pressed, boolean autoSize) {
		super(ctx);

		normalBitmap = CommonUtil.loadAssetBitmap(ctx, normal);
		pressedBitmap = CommonUtil.loadAssetBitmap(ctx, pressed);
		disabledBitmap = CommonUtil.loadAssetBitmap(ctx, disabled);
		currentBitmap = normalBitmap;
		this.setBackgroundDrawable(null);

		// Sizes the button to the larger width and larger height of the normal and pressed images,
		// so either image fits.
		if (autoSize && normalBitmap != null && pressedBitmap != null) {
			this.setWidth(normalBitmap.getWidth() > pressedBitmap.getWidth() ? normalBitmap
					.getWidth() : pressedBitmap.getWidth());
			this.setHeight(normalBitmap.getHeight() > pressedBitmap
					.getHeight() ? normalBitmap.getHeight() : pressedBitmap
					.getHeight());
		}
	}

	public void setAlignment(int align) {
		this.alignment = align;
	}

	public void setTouching(boolean isTouching) {
		if (isTouching) {
			currentBitmap = pressedBitmap;
		} else {
			currentBitmap = normalBitmap;
		}
		this.invalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!this.enabled) {
			currentBitmap = disabledBitmap;
		} else {
			currentBitmap = normalBitmap;
		}
		super.setEnabled(this.enabled);
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (currentBitmap != null) {
			int left = 0;
			int top = 0;

			// ALIGN_TOP and any unknown value draw at 0,0.
			switch (alignment) {
			case ALIGN_BOTTOM:
				top = getHeight() - currentBitmap.getHeight();
				break;
			case ALIGN_TOP:
				break;
			case ALIGN_HORIZONTAL_CENTER:
				// Subtraction binds tighter than >>, so this halves the free space: width 100 with
				// a 60px bitmap gives left 20. A larger bitmap gives a negative offset, rounded
				// down, so -11 becomes -6.
				left = getWidth() - currentBitmap.getWidth() >> 1;
				break;
			case ALIGN_VERTICAL_CENTER:
				top = getHeight() - currentBitmap.getHeight() >> 1;
				break;
			case ALIGN_CENTER:
				left = getWidth() - currentBitmap.getWidth() >> 1;
				top = getHeight() - currentBitmap.getHeight() >> 1;
				break;
			case ALIGN_HORIZONTAL_CENTER_BOTTOM:
				left = getWidth() - currentBitmap.getWidth() >> 1;
				top = getHeight() - currentBitmap.getHeight();
				break;
			}

			canvas.drawBitmap(currentBitmap, left, top, null);
		}
		// Runs after the bitmap, so the button text is painted over the image.
		super.onDraw(canvas);
	}
}
