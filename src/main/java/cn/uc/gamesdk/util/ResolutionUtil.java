/*
 * Converts sizes between dp, sp, pixels and a 480-wide design layout, using a Context's display
 * metrics and configuration. The methods that take no Context read GlobalVars.appContext, which
 * must be non-null when they are called.
 */
package cn.uc.gamesdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import cn.uc.gamesdk.common.GlobalVars;

public class ResolutionUtil {

	public static final int DESIGN_WIDTH = 480;
	public static final int DESIGN_HEIGHT = 800;
	private static final String TAG = "ResolutionUtil";

	public static int dipToPx(int dip) {
		return dipToPx(GlobalVars.appContext, dip);
	}

	public static int dipToPx(Context context, int dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 away from zero makes the cast round half outward: at density 1.5, 3 dip gives
		// 5 and -3 dip gives -5.
		return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
	}

	public static int pxToDip(Context context, int px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f * (px >= 0 ? 1 : -1));
	}

	/**
	 * 将240dpi下的像素值按固定比例换算为160dpi下的像素值。
	 * 
	 * @param pxOf240Dpi
	 *            240dpi分辨率下的像素值
	 * @return 160dpi下的像素值
	 */
	public static int scalePxFor240Dpi(int pxOf240Dpi) {
		// Multiplying before dividing means integer truncation happens only once: 90 becomes
		// 90*160/240 = 60, and 100 becomes 66.
		return pxOf240Dpi * DisplayMetrics.DENSITY_MEDIUM
				/ DisplayMetrics.DENSITY_HIGH;
	}

	public static int pxToSp(float pxValue, float fontScale) {
		// This only adds 0.5, so negative values round toward zero rather than outward.
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int spToPx(float spValue, float fontScale) {
		return (int) (spValue * fontScale + 0.5f);
	}

	public static float getDensity() {
		return GlobalVars.appContext.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth() {
		return GlobalVars.appContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return GlobalVars.appContext.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 判断当前屏幕是否是竖屏
	 * 
	 * @return 竖屏返回true
	 */
	public static boolean isPortrait() {
		return Configuration.ORIENTATION_PORTRAIT == GlobalVars.appContext
				.getResources().getConfiguration().orientation;
	}

	/**
	 * 将设计尺寸(宽480)上的坐标按屏幕短边换算为屏幕上的像素值
	 * 
	 * @param x
	 *            设计尺寸上的坐标
	 * @return 屏幕上的像素值
	 */
	public static int scaleToDesign(int x) {
		float scale;
		if (ResolutionUtil.isPortrait()) {
			// Portrait divides by the screen width and any other orientation by the height. With a
			// 720-pixel portrait width, scale is 480/720, so x = 240 becomes 360.
			scale = DESIGN_WIDTH / (float) ResolutionUtil.getScreenWidth();
		} else {
			scale = DESIGN_WIDTH / (float) ResolutionUtil.getScreenHeight();
		}
		return (int) (x / scale + 0.5f * (x >= 0 ? 1 : -1));
	}

	/**
	 * 计算子控件放到父控件中距离父控件起点的居中偏移量
	 * 
	 * @param motherSize
	 *            父控件的长宽
	 * @param childSize
	 *            子控件的长宽
	 * @return 子控件放到父空间中距离父空件起点的居中位置偏移值
	 */
	public static int centerOffset(int motherSize, int childSize) {
		int space = motherSize - childSize;
		// Halves the spare space and rounds outward: sizes 100 and 31 give 35, while 31 and 100
		// give -35.
		return (int) (space / 2.0f + 0.5f * (space >= 0 ? 1 : -1));
	}
}
