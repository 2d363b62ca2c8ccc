package cn.uc.gamesdk;

/**
 * SDK界面风格
 */
public enum UCUIStyle {
	/** 标准风格 */
	STANDARD,
	/** 简洁风格 */
	SIMPLE
}
