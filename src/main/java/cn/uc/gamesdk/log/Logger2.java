package cn.uc.gamesdk.log;

import android.util.Log;

import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.net.ApnUtils;
import cn.uc.gamesdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

/**
 * 提供游戏sdk内部使用的日志记录机制.
 */
public final class Logger2 {
	private static final String LOG_TAG = "UCLog";
	private static final String SDK_TAG = "UCGameSdk";
	private static UCLogLevel level = UCLogLevel.DEBUG;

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
				errMsg += "\r\n" + stackTraceOf(ex);
			} else {
				errMsg = stackTraceOf(ex);
			}
		}

		int ucid = GlobalVars.statusCode;
		String net = ApnUtils.getApnName(GlobalVars.appContext);
		context = null == context ? "" : context;
		functionName = null == functionName ? "" : functionName;
		errType = null == errType ? "" : errType;
		net = null == net ? "" : net;
		errMsg = null == errMsg ? "" : errMsg;
		String log = String.format("%s`%s`%d`%d`%s`%s`%s", context,
				functionName, ucid, errLvl, errType, net, errMsg.replace(
						"\n", "<br>").replace("\r", ""));
		Logger.writeLog(log, LogType.ERROR);
		print(LogType.ERROR, errMsg);
	}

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
		msg = String.format("%s`%s`%s", context, functionName, msg);
		Logger.writeLog(msg, type);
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
		if (step.equals("enter")) {
			// 入口方法
			Logger.markStatStart(business, System.currentTimeMillis());
		} else if (Logger.hasStatStart(business)) {
			int ucid = GlobalVars.statusCode;
			String log = String.format("%s`%s`%d`%d`%d`%s", business,
					step, Logger.getStatStart(business),
					timeStamp, ucid, content);
			Logger.writeLog(log, LogType.STAT);
			print(LogType.STAT, log);
			Logger.clearStatStart(business);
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
		int ucid = GlobalVars.statusCode;
		String log = String.format("%s`%s`%d`%d`%d`%s", business,
				step, 0, 0, ucid, content);
		Logger.writeLog(log, LogType.STAT);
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
		String finalBiz = "cost-" + context + "." + functionName;
		stat(finalBiz, step, content);
	}

	public static void flushStats() {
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
		try {
			Iterator<Map.Entry<String, Long>> iter = GlobalVars.lastTimeMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Long> e = iter.next();
				String key = e.getKey();
				Long beginTime = e.getValue();
				if (beginTime > 0
						&& filter != null
						&& (filter.length() > 0 && key.startsWith(filter) || filter
								.length() == 0)) {
					recordStat(key, result, "", endTimeStamp);
					Logger.clearStatStart(key);
				}
			}
		} catch (Exception e) {
			warn(LOG_TAG, "dumpStatLogs", "", e);
		}
	}

	private static void print(LogType type, String msg) {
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
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream err = new PrintStream(buffer);
		e.printStackTrace(err);
		return buffer.toString();
	}
}
