package cn.uc.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用的偏好设置读写（与SdkPreference使用同一个文件）
 */
public class PreferenceUtil {
	private static final String PREF_NAME = "cn.uc.gamesdk.pref";

	/**
	 * 读取int值
	 * @param ctx 上下文
	 * @param key 键
	 * @param def 默认值
	 */
	public static int getInt(Context ctx, String key, int def) {
		return prefs(ctx).getInt(key, def);
	}

	/**
	 * 保存int值
	 * @param ctx 上下文
	 * @param key 键
	 * @param value 值
	 */
	public static void putInt(Context ctx, String key, int value) {
		prefs(ctx).edit().putInt(key, value).commit();
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
