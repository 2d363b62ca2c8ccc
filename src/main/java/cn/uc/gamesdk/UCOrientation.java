package cn.uc.gamesdk;

/**
 * 游戏屏幕方向
 */
public enum UCOrientation {
	/** 竖屏 */
	PORTRAIT,
	/** 横屏 */
	LANDSCAPE
}
