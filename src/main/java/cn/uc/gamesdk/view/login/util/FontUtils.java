package cn.uc.gamesdk.view.login.util;

import android.content.Context;
import android.graphics.Typeface;

import cn.uc.gamesdk.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体工具：从 assets 读取字体文件，读取过的字体缓存起来
 */
public class FontUtils {
	private static final String TAG = "FontUtils";

	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	/**
	 * @param context
	 *            上下文
	 * @param fontPath
	 *            字体文件在 assets 中的路径
	 * @return 字体，读取失败返回 null（使用默认字体）
	 */
	public static synchronized Typeface getTypeface(Context context, String fontPath) {
		Typeface typeface = cache.get(fontPath);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
				cache.put(fontPath, typeface);
			} catch (Exception e) {
				Logger2.warn(TAG, "getTypeface", "读取字体失败：" + fontPath);
			}
		}
		return typeface;
	}
}
