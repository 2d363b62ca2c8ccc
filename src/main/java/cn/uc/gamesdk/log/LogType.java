package cn.uc.gamesdk.log;

/**
 * 日志类型
 */
public enum LogType {
	/** 调试日志 */
	DEBUG,
	/** 警告日志 */
	WARN,
	/** 错误日志 */
	ERROR,
	/** 更新日志 */
	UPDATE,
	/** 统计日志 */
	STAT
}
