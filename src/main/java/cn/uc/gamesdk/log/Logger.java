package cn.uc.gamesdk.log;

import cn.uc.gamesdk.common.GlobalVars;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.Iterator;

/**
 * 日志存储：按日志类型保存Logger2写出的日志行（供日志上传读取），
 * 以及统计的开始时间（保存在GlobalVars.lastTimeMap中）
 */
public final class Logger {

	/** 每种日志默认保存的大小上限(KB) **/
	private static final int DEFAULT_LIMIT_SIZE = 10;

	/** 每种日志保存的大小上限(字符数) **/
	private static int limitChars = DEFAULT_LIMIT_SIZE * 1024;

	private static final EnumMap<LogType, ArrayDeque<String>> logs = new EnumMap<LogType, ArrayDeque<String>>(LogType.class);

	private static final EnumMap<LogType, Integer> sizes = new EnumMap<LogType, Integer>(LogType.class);

	private Logger() {
	}

	/**
	 * 写入一行日志，超过大小上限时丢弃最早的日志
	 * @param line 日志行
	 * @param type 日志类型
	 */
	static synchronized void writeLog(String line, LogType type) {
		if (line == null || type == null) {
			return;
		}
		ArrayDeque<String> lines = logs.get(type);
		if (lines == null) {
			lines = new ArrayDeque<String>();
			logs.put(type, lines);
		}
		int size = sizeOf(type) + line.length();
		lines.addLast(line);
		while (size > limitChars && lines.size() > 1) {
			size -= lines.removeFirst().length();
		}
		sizes.put(type, size);
	}

	/**
	 * 设置每种日志保存的大小上限
	 * @param sizeKb 大小(KB)，不大于0时不修改
	 */
	public static synchronized void setLimitSize(int sizeKb) {
		if (sizeKb > 0) {
			limitChars = sizeKb * 1024;
		}
	}

	/**
	 * 读取指定类型已保存的日志，每行以换行分隔
	 * @param type 日志类型
	 * @return 日志内容，没有日志时为空串
	 */
	public static synchronized String getLogs(LogType type) {
		ArrayDeque<String> lines = logs.get(type);
		StringBuilder sb = new StringBuilder();
		if (lines != null) {
			Iterator<String> it = lines.iterator();
			while (it.hasNext()) {
				sb.append(it.next());
				if (it.hasNext()) {
					sb.append('\n');
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 清除指定类型已保存的日志
	 * @param type 日志类型
	 */
	public static synchronized void clearLogs(LogType type) {
		logs.remove(type);
		sizes.remove(type);
	}

	private static int sizeOf(LogType type) {
		Integer size = sizes.get(type);
		return size == null ? 0 : size;
	}

	/**
	 * 记录统计的开始时间
	 */
	static void markStatStart(String business, long time) {
		GlobalVars.lastTimeMap.put(business, time);
	}

	/**
	 * 是否记录了统计的开始时间
	 */
	static boolean hasStatStart(String business) {
		return getStatStart(business) > 0;
	}

	/**
	 * 取统计的开始时间，没有时为0
	 */
	static long getStatStart(String business) {
		Long time = GlobalVars.lastTimeMap.get(business);
		return time == null ? 0 : time;
	}

	/**
	 * 清除统计的开始时间（置0而不移除，Logger2遍历lastTimeMap时会调用）
	 */
	static void clearStatStart(String business) {
		if (GlobalVars.lastTimeMap.containsKey(business)) {
			GlobalVars.lastTimeMap.put(business, 0L);
		}
	}
}
