/*
 * Writes SDK log messages to Android logcat and keeps the same lines in a size-capped in-memory
 * buffer per LogType, which getLogs reads back. debug, warn and error check the configured level,
 * build a backtick-separated line, store it through writeLog and then print it. The stat methods
 * pair an "enter" step with a later step for the same business key, using start times kept in
 * GlobalVars.lastTimeMap, and write one STAT line that holds both times. The flush methods close
 * keys that are still open. The buffer methods synchronize on the class; the start-time helpers do
 * not.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.net.ApnUtils;
import cn.uc.gamesdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 提供游戏sdk内部使用的日志记录机制.
 */
public final class Logger2 {
	private static final String LOG_TAG = "UCLog";
	private static final String SDK_TAG = "UCGameSdk";
	/**
	 * A message is logged when the ordinal of this level is greater than or equal to the ordinal
	 * of the message's own level; the enum order decides which levels pass.
	 */
	private static UCLogLevel level = UCLogLevel.DEBUG;

	/*
	 * 日志存储：按日志类型保存写出的日志行（供日志上传读取），
	 * 以及统计的开始时间（保存在GlobalVars.lastTimeMap中）
	 */

	/** 每种日志默认保存的大小上限(KB) **/
	private static final int DEFAULT_LIMIT_SIZE = 10;

	/** 每种日志保存的大小上限(字符数) **/
	private static int limitChars = DEFAULT_LIMIT_SIZE * 1024;

	/**
	 * One deque per type, created lazily by writeLog, with the oldest line at the head so trimming
	 * removes from the front.
	 */
	private static final EnumMap<LogType, ArrayDeque<String>> logs = new EnumMap<LogType, ArrayDeque<String>>(LogType.class);

	/**
	 * Running character total for each type, kept in step with logs so writeLog does not have to
	 * re-sum the deque.
	 */
	private static final EnumMap<LogType, Integer> sizes = new EnumMap<LogType, Integer>(LogType.class);

	private Logger2() {
	}

	/**
	 * 设置日志等级
	 */
	public static void setLevel(UCLogLevel level) {
		Logger2.level = level;
	}

	public static void debug(String context, String functionName, String msg) {
		debug(context, functionName, msg, null);
	}

	public static void debug(String context, String functionName, String msg,
			Exception ex) {
		if (level.ordinal() >= UCLogLevel.DEBUG.ordinal()) {
			log(LogType.DEBUG, context, functionName, msg, ex);
		}
	}

	public static void warn(String context, String functionName, String msg) {
		warn(context, functionName, msg, null);
	}

	public static void warn(String context, String functionName, String msg,
			Exception ex) {
		if (level.ordinal() >= UCLogLevel.WARN.ordinal()) {
			log(LogType.WARN, context, functionName, msg, ex);
		}
	}

	/**
	 * errLvl is written into the line as a number and has no effect on gating; only the ERROR
	 * level check applies.
	 */
	public static void error(String context, String functionName,
			String errType, String errMsg, Exception ex, int errLvl) {
		if (level.ordinal() >= UCLogLevel.ERROR.ordinal()) {
			writeError(context, functionName, errType, errMsg, ex, errLvl);
		}
	}

	private static void writeError(String context, String functionName,
			String errType, String errMsg, Exception ex, int errLvl) {
		if (ex != null) {
			if (!StringUtils.isEmpty(errMsg)) {
				// When both are present, the stack trace follows the message after a CRLF, so the
				// newline replacement below turns it into <br> markers.
				errMsg += "\r\n" + stackTraceOf(ex);
			} else {
				errMsg = stackTraceOf(ex);
			}
		}

		int ucid = GlobalVars.ucid;
		String net = ApnUtils.getApnName(GlobalVars.appContext);
		// String.format would print a null %s argument as the text "null", so each null field is
		// replaced by an empty string first.
		context = null == context ? "" : context;
		functionName = null == functionName ? "" : functionName;
		errType = null == errType ? "" : errType;
		net = null == net ? "" : net;
		errMsg = null == errMsg ? "" : errMsg;
		// Example: context "Pay", function "run", ucid 5, errLvl 2, errType "json", net "wifi",
		// errMsg "a\r\nb". The \n becomes <br> and the \r is dropped, giving
		// "Pay`run`5`2`json`wifi`a<br>b", which is one stored line.
		String log = String.format("%s`%s`%d`%d`%s`%s`%s", context,
				functionName, ucid, errLvl, errType, net, errMsg.replace(
						"\n", "<br>").replace("\r", ""));
		writeLog(log, LogType.ERROR);
		// Logcat gets only errMsg with its original line breaks, not the formatted backtick line.
		print(LogType.ERROR, errMsg);
	}

	/**
	 * UPDATE lines are not checked against the level and are always stored and printed.
	 */
	public static void update(String context, String functionName, String msg) {
		log(LogType.UPDATE, context, functionName, msg, null);
	}

	private static void log(LogType type, String context, String functionName,
			String msg, Exception ex) {
		if (ex != null) {
			if (!StringUtils.isEmpty(msg)) {
				msg += "\r\n" + stackTraceOf(ex);
			} else {
				msg = stackTraceOf(ex);
			}
		}
		context = null == context ? "" : context;
		functionName = null == functionName ? "" : functionName;
		// Unlike writeError, newlines in msg and the stack trace are kept as they are, so one
		// entry can span several lines in getLogs output.
		msg = String.format("%s`%s`%s", context, functionName, msg);
		writeLog(msg, type);
		print(type, msg);
	}

	/**
	 * 记录统计
	 * 
	 * @param business
	 * @param step
	 * @param content
	 */
	public static void stat(String business, String step, String content) {
		recordStat(business, step, content, System.currentTimeMillis());
	}

	/**
	 * 功能: 记录指定业务、步骤的统计信息。<br>
	 * 步骤为"enter"时记录开始时间, 否则尝试和开始时间匹配记录统计
	 * 
	 * @param business
	 *            业务标识
	 * @param step
	 *            当前步骤
	 * @param content
	 *            附加内容
	 * @param timeStamp
	 *            当前时间
	 */
	public static void recordStat(String business, String step,
			String content, long timeStamp) {
		// An "enter" step only records a start time. Any other step writes a line only if a start
		// greater than zero exists and then resets it, so each enter yields at most one STAT line.
		// The start is read from the clock, not from timeStamp.
		if (step.equals("enter")) {
			// 入口方法
			markStatStart(business, System.currentTimeMillis());
		} else if (hasStatStart(business)) {
			int ucid = GlobalVars.ucid;
			// Example: business "page.home", step "close", start 1000, timeStamp 1500, ucid 7,
			// empty content gives "page.home`close`1000`1500`7`".
			String log = String.format("%s`%s`%d`%d`%d`%s", business,
					step, getStatStart(business),
					timeStamp, ucid, content);
			writeLog(log, LogType.STAT);
			print(LogType.STAT, log);
			clearStatStart(business);
		}
	}

	/**
	 * 不配套对，直接记录，耗时为0
	 * 
	 * @param business
	 * @param step
	 * @param content
	 */
	public static void recordStatNoTiming(String business, String step,
			String content) {
		int ucid = GlobalVars.ucid;
		// Both time fields are written as 0 and no start time is read or cleared.
		String log = String.format("%s`%s`%d`%d`%d`%s", business,
				step, 0, 0, ucid, content);
		writeLog(log, LogType.STAT);
		print(LogType.STAT, log);
	}

	/**
	 * 记录指定步骤，功能的耗时
	 * 
	 * @param context
	 * @param functionName
	 * @param step
	 * @param content
	 */
	public static void cost(String context, String functionName,
			String step, String content) {
		// Example: context "Pay" and functionName "init" give the key "cost-Pay.init", which is
		// the prefix form that flushCost matches.
		String finalBiz = "cost-" + context + "." + functionName;
		stat(finalBiz, step, content);
	}

	public static void flushStats() {
		// An empty filter matches every open key, and 0 is written as the end time of each line.
		flushMatching("", "K", 0);
	}

	/**
	 * 页面关闭清理
	 */
	public static void pageClosed() {
		flushMatching("page.", "close", System.currentTimeMillis());
	}

	public static void flushCost() {
		flushMatching("cost-", "cost", System.currentTimeMillis());
	}

	/**
	 * 匹配开始的清理
	 * 
	 * @param filter
	 * @param result
	 * @param endTimeStamp
	 */
	private static synchronized void flushMatching(String filter,
			String result, long endTimeStamp) {
		// clearStatStart only replaces values of keys that are already present, so no entries are
		// added or removed during the loop. Any exception is logged as a warning and ends the
		// flush early.
		try {
			Iterator<Map.Entry<String, Long>> iter = GlobalVars.lastTimeMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Long> e = iter.next();
				String key = e.getKey();
				Long beginTime = e.getValue();
				// A key matches when its start is above zero and the filter is empty or is a
				// prefix of the key. For example, with filter "page.", a key "page.login" started
				// at 1200 matches and "cost-x" does not.
				if (beginTime > 0
						&& filter != null
						&& (filter.length() > 0 && key.startsWith(filter) || filter
								.length() == 0)) {
					// recordStat writes the line and already resets the start to 0; the following
					// clear has the same effect.
					recordStat(key, result, "", endTimeStamp);
					clearStatStart(key);
				}
			}
		} catch (Exception e) {
			warn(LOG_TAG, "dumpStatLogs", "", e);
		}
	}

	private static void print(LogType type, String msg) {
		// UPDATE and STAT both go to the info level.
		if (type == LogType.DEBUG) {
			Log.d(SDK_TAG, msg);
		}
		if (type == LogType.WARN) {
			Log.w(SDK_TAG, msg);
		}
		if (type == LogType.ERROR) {
			Log.e(SDK_TAG, msg);
		}
		if (type == LogType.UPDATE) {
			Log.i(SDK_TAG, msg);
		}
		if (type == LogType.STAT) {
			Log.i(SDK_TAG, msg);
		}
	}

	private static String stackTraceOf(Exception e) {
		// Captures the trace text in memory, encoded with the platform default charset.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream err = new PrintStream(buffer);
		e.printStackTrace(err);
		return buffer.toString();
	}

	/**
	 * 写入一行日志，超过大小上限时丢弃最早的日志
	 * @param line 日志行
	 * @param type 日志类型
	 */
	static synchronized void writeLog(String line, LogType type) {
		// Null lines or types are dropped without a trace, so getLogs never contains them.
		if (line == null || type == null) {
			return;
		}
		ArrayDeque<String> lines = logs.get(type);
		if (lines == null) {
			lines = new ArrayDeque<String>();
			logs.put(type, lines);
		}
		// The new total is computed before trimming. The loop then drops the oldest lines while
		// the total exceeds the limit, but it always keeps the newest line even if that line alone
		// is over the limit. Example: limit 10240, stored 10200, new line of 100 characters gives
		// 10300; dropping a 150-character oldest line leaves 10150.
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
		// Zero or negative sizes are ignored. A lower limit trims a buffer only on the next
		// writeLog for that type.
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
		// Lines are joined with '\n' with no trailing newline; a type with no buffer returns an
		// empty string.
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
		// Both maps are cleared together so the next writeLog starts the count at 0.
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
		// A missing key and a start of 0 both count as not started.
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
	 * 清除统计的开始时间（置0而不移除，flushMatching遍历lastTimeMap时会调用）
	 */
	static void clearStatStart(String business) {
		if (GlobalVars.lastTimeMap.containsKey(business)) {
			GlobalVars.lastTimeMap.put(business, 0L);
		}
	}
}
