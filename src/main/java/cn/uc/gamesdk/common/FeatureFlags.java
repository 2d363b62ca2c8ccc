package cn.uc.gamesdk.common;

import cn.uc.gamesdk.util.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能开关类
 */

public class FeatureFlags {

	/** 是否开启debug模式 */
	private static final boolean DEBUG_ENABLED = false;

	/** 功能标志 */
	private static ConcurrentHashMap<String, Boolean> flags = new ConcurrentHashMap<String, Boolean>();

	/**
	 * put一个功能
	 * 
	 * @param flag
	 * @param enabled
	 */
	public synchronized static void putFlag(String flag, boolean enabled) {
		flags.put(flag, enabled);
	}

	/**
	 * get一个功能
	 * 
	 * @param flag
	 * @return 未设置时为false
	 */
	public synchronized static boolean getFlag(String flag) {
		boolean s = false;
		if (StringUtils.isNotEmpty(flag)) {
			if (flags.containsKey(flag)) {
				s = flags.get(flag);
			}
		}
		return s;
	}

}
