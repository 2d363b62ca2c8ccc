package cn.uc.gamesdk;

/**
 * 日志等级（声明顺序决定输出范围：ERROR < WARN < DEBUG）
 */
public enum UCLogLevel {
	/** 只输出错误日志 */
	ERROR,
	/** 输出警告和错误日志 */
	WARN,
	/** 输出全部日志 */
	DEBUG
}
