package cn.uc.gamesdk.log;

/**
 * 日志存储已并入Logger2，调用方改用Logger2后删除
 */
public final class Logger {

	private Logger() {
	}

	public static void setLimitSize(int sizeKb) {
		Logger2.setLimitSize(sizeKb);
	}

	public static String getLogs(LogType type) {
		return Logger2.getLogs(type);
	}

	public static void clearLogs(LogType type) {
		Logger2.clearLogs(type);
	}
}
