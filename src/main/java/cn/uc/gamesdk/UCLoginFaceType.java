package cn.uc.gamesdk;

/**
 * 登录界面类型（序号即服务端下发的值）
 */
public enum UCLoginFaceType {
	/** 默认 */
	DEFAULT,
	/** 使用标准(H5)登录界面 */
	USE_STANDARD,
	/** 使用登录控件 */
	USE_WIDGET
}
