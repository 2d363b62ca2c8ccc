package cn.uc.gamesdk.view.login.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.IoUtil;

import java.io.InputStream;

/**
 * 登录控件的界面工具：从 APK 的 assets 读取图片，设置背景和颜色
 */
public class ViewUtils {
	private static final String TAG = "ViewUtils";

	/**
	 * 以 assets 中的图片设置控件背景
	 * 
	 * @param view
	 *            控件
	 * @param path
	 *            图片在 assets 中的路径
	 */
	public static void applyBackground(View view, String path) {
		view.setBackgroundDrawable(getDrawable(view.getContext(), path));
	}

	/**
	 * 读取 assets 中的图片
	 * 
	 * @return 读取失败返回 null
	 */
	public static BitmapDrawable loadBackgroundDrawable(Context context, String path) {
		Bitmap bitmap = decodeAsset(context, path, null);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 设置按下/默认两种状态的背景
	 * 
	 * @param normalPath
	 *            默认背景图片路径
	 * @param pressedPath
	 *            按下时背景图片路径
	 */
	public static void applyBackgrounds(View view, String normalPath, String pressedPath) {
		Context context = view.getContext();
		StateListDrawable drawable = new StateListDrawable();
		Drawable pressed = getDrawable(context, pressedPath);
		if (pressed != null) {
			drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		Drawable normal = getDrawable(context, normalPath);
		if (normal != null) {
			drawable.addState(new int[] {}, normal);
		}
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * 按下时显示 pressedColor，其余状态显示 normalColor 的文字颜色
	 * 
	 * @param normalColor
	 *            #AARRGGBB
	 * @param pressedColor
	 *            #AARRGGBB，为空时与 normalColor 相同
	 */
	public static ColorStateList createColorStateList(String normalColor, String pressedColor) {
		int normal = Color.parseColor(normalColor);
		int pressed = pressedColor == null ? normal : Color.parseColor(pressedColor);
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
				new int[] { pressed, normal });
	}

	/**
	 * 读取 assets 中的图片，带点九信息的 .9.png 读为 NinePatchDrawable
	 * 
	 * @return 读取失败返回 null
	 */
	public static Drawable getDrawable(Context context, String path) {
		Rect padding = new Rect();
		Bitmap bitmap = decodeAsset(context, path, padding);
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, null);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	private static Bitmap decodeAsset(Context context, String path, Rect padding) {
		if (path == null || path.length() == 0) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			return BitmapFactory.decodeStream(in, padding, null);
		} catch (Exception e) {
			Logger2.warn(TAG, "decodeAsset", "读取图片失败：" + path);
			return null;
		} finally {
			IoUtil.closeQuietly(in);
		}
	}
}
