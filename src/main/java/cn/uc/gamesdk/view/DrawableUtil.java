/*
 * Static helpers that build the drawables used by the SDK views. They make rounded colour fills,
 * pressed-state selectors, a checkbox image, back-button shapes, and 180-degree rotated copies of
 * images. They also load plain or nine-patch images through RexProjConfCtrl, and convert dip
 * values to pixels with the display density. Loaders log an IOException and return null, so
 * callers must accept a missing drawable.
 */
package cn.uc.gamesdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.config.parser.RexProjConfCtrl;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.CommonUtil;
import cn.uc.gamesdk.util.IoUtil;
import cn.uc.gamesdk.view.drawable.BackButtonDrawable;

import java.io.IOException;
import java.io.InputStream;

public class DrawableUtil {

	private final static String TAG = "DrawableUtil";

	/**
	 * Renders the drawable at its intrinsic size into a new bitmap, which has alpha only when the
	 * drawable is not opaque. A drawable without an intrinsic size reports -1, and
	 * Bitmap.createBitmap rejects that.
	 */
	public static Bitmap toBitmap(Drawable drawble) {

		int width = drawble.getIntrinsicWidth();
		int height = drawble.getIntrinsicHeight();

		Bitmap bitmap = Bitmap.createBitmap(
						width,
						height,
						drawble.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
										: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawble.setBounds(0, 0, width, height);
		drawble.draw(canvas);
		return bitmap;
	}
	
	/**
	 * The checked state stacks the tick icon over the plain box. A StateListDrawable picks its
	 * first matching entry, and each entry here matches only one checked state.
	 */
	public static StateListDrawable createCheckBoxDrawable(){
			GradientDrawable roundRectUnchecked = new GradientDrawable();
			roundRectUnchecked.setStroke(1, Color.GRAY);
			roundRectUnchecked.setColor(Color.WHITE);
			roundRectUnchecked.setCornerRadius(0.5f);
			roundRectUnchecked.setSize(DrawableUtil.dipToPx(20), DrawableUtil.dipToPx(20));
			roundRectUnchecked.setBounds(0, 0, 0, 0);
			Bitmap tickBitmap = CommonUtil.decodeAssetBitmap(
					AppUtils.getContext(),
					"ucgamesdk/images/uc_agreetick.png");
		
			LayerDrawable roundRectChecked = new LayerDrawable(new Drawable[]{roundRectUnchecked,CommonUtil.makeSquareIcon(tickBitmap)});
		
			StateListDrawable slCheckBoxDrawable = new StateListDrawable();
			slCheckBoxDrawable.addState(new int[] { android.R.attr.state_checked }, roundRectChecked);
			slCheckBoxDrawable.addState(new int[] { -android.R.attr.state_checked }, roundRectUnchecked);
			return slCheckBoxDrawable;
	}
	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param dip
	 * @return
	 */
	public static int dipToPx(int dip) {
		// Multiplies by density and adds 0.5 before truncating, which rounds to the nearest pixel:
		// 15dp at density 1.5 gives 22.5 + 0.5, so 23.
		DisplayMetrics metric = AppUtils.getContext().getResources()
						.getDisplayMetrics();
		return (int) (dip * metric.density + 0.5f);
	}
	

	public static Drawable createPressableDrawable(int colorEnabled, int colorPressed,
					int borderColor) {
		Drawable sdEnabled = createGradientDrawable(colorEnabled, borderColor);
		Drawable sdPressed = createGradientDrawable(colorPressed, borderColor);

		StateListDrawable stld = new StateListDrawable();
		// Not-pressed and pressed are exclusive, so the order of these two entries does not change
		// which one is shown.
		stld.addState(new int[] { -android.R.attr.state_pressed }, sdEnabled);
		stld.addState(new int[] { android.R.attr.state_pressed }, sdPressed);

		return stld;
	}

	/**
	 * 创建一个颜色状态drawable
	 *
	 * @param enabled
	 * @param pressed
	 * @return
	 */
	public static Drawable createStateDrawable(Drawable enabled,
					Drawable pressed) {
		StateListDrawable stld = new StateListDrawable();
		stld.addState(new int[] { -android.R.attr.state_pressed }, enabled);
		stld.addState(new int[] { android.R.attr.state_pressed }, pressed);

		return stld;
	}

	public static Drawable createGradientDrawable(int color, int borderColor) {
		// Both gradient stops share one colour, so the result is a solid fill with 8px corners and
		// a 1px border.
		GradientDrawable gDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
						new int[] {color, color });

		gDrawable.setCornerRadius(8.0F);
		gDrawable.setStroke(1, borderColor);

		return gDrawable;
	}

	public static Drawable createBackButtonDrawable(int width, int height,
					int bgColor, int borderColor) {
		BackButtonDrawable backButtonDrawable = new BackButtonDrawable(width,
						height, bgColor, borderColor);
		return backButtonDrawable.build();
	}

	/**
	 * 创建一个指定大小的按钮背景
	 *
	 * @param colorEnabled
	 * @param colorPressed
	 * @param borderColor
	 * @param h
	 * @return
	 */
	public static Drawable createSizedButtonDrawable(int colorEnabled,
		int colorPressed, int borderColor, int h) {
		// The width is 1.5 times the height, truncated: h = 45 gives 67. From API 17 on, only this
		// one drawable is returned, with no pressed look.
		Drawable sdEnabled = createBackButtonDrawable((int)(h * 1.5), h, colorEnabled, borderColor);
		if(Build.VERSION.SDK_INT < 17) {// 仅在17以下加入按下状态
			Drawable sdPressed = createBackButtonDrawable((int)(h * 1.5), h, colorPressed, borderColor);
			StateListDrawable stld = new StateListDrawable();
			stld.addState(new int[] { -android.R.attr.state_pressed }, sdEnabled);
			stld.addState(new int[] { android.R.attr.state_pressed }, sdPressed);
			sdEnabled = stld;
		}
		return sdEnabled;
	}
	
	/**
	 * 根据资源名称获取图片
	 *
	 * @param name 文件名
	 * @return Drawable 我们需要的图片
	 */
	public static BitmapDrawable loadBitmapDrawable(String name){
		BitmapDrawable drawable = null;
		Context context = GlobalVars.appContext;
		InputStream in = null;
		try {
			in = RexProjConfCtrl.getFileInCurrentRexProj(name);
			drawable = new BitmapDrawable(context.getResources(), in);
		} catch (IOException e) {
			Logger2.warn("getDrawableByFileName", "getAssetDrawable", e.getMessage());
		} finally {
			IoUtil.closeQuietly(in);
		}
		return drawable;
	}
	
	/**
	 * img selector
	 * @param normalDrawable 默认img
	 * @param pressedDrawable 点击img
	 * @return 
	 */
	public static Drawable createSelectorDrawable(Drawable normalDrawable, Drawable pressedDrawable){
			StateListDrawable drawable = new StateListDrawable();
			// A focused or pressed view shows pressedDrawable before the enabled entry is checked.
			// A view that is disabled and neither focused nor pressed matches no entry.
			drawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
			drawable.addState(new int[]{android.R.attr.state_pressed},pressedDrawable);
			drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
			return drawable;
	}
	
	/**
	 * Decodes the stream and returns a filtered copy turned 180 degrees. The stream must hold a
	 * decodable image and is not closed here.
	 */
	public static Drawable createRotatedDrawable(InputStream inputStream){
			Matrix matrix = new Matrix();
			matrix.setRotate(180);	//定义matrix的角度。
			Bitmap bmp = BitmapFactory.decodeStream(inputStream);//new source bitmap。

			Bitmap newitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			BitmapDrawable newBitmapDrawable = new BitmapDrawable(newitmap);
			return newBitmapDrawable;
	}
	
	public static Drawable createRotatedDrawable(Drawable drawable){
			Matrix matrix = new Matrix();
			matrix.setRotate(180);	//定义matrix的角度。
			Bitmap bmp = toBitmap(drawable);//new source bitmap。

			Bitmap newitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			BitmapDrawable newBitmapDrawable = new BitmapDrawable(newitmap);
			return newBitmapDrawable;
	}
	
	public static Drawable loadNinePatchDrawable(String path) {
			Drawable drawable = null;
			InputStream input = null;

			try {
					input = RexProjConfCtrl.getFileInCurrentRexProj(path);
					Rect outTempRect = new Rect();
					// The decode fills outTempRect with the image's padding, which becomes the
					// NinePatchDrawable padding.
					Bitmap bitmap = BitmapFactory.decodeStream(input, outTempRect, null);
					byte[] chunk = bitmap.getNinePatchChunk();
					// Without a chunk the image is used as a plain bitmap, so non-nine-patch files
					// at the same path still load.
					if (chunk == null) {
							// 不是9-patch格式的图片
							drawable = new BitmapDrawable(bitmap);
					}
					else {
							drawable = new NinePatchDrawable(GlobalVars.appContext.getResources(), bitmap,
											chunk, outTempRect, null);
					}
			} catch (IOException e) {
					Logger2.error(TAG, "getNiceDrawableFromName", "io",
									"failed read file " + path,
									e, 3);
			} finally {
					IoUtil.closeQuietly(input);
			}

			return drawable;
	}
	
	public static float dpToPx(float dp) {
		Resources r = GlobalVars.appContext.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		// densityDpi / 160 is the scale factor, with no rounding: 240 dpi gives 1.5, so 10dp is
		// 15.0px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}
}
