package cn.uc.gamesdk.common;

/**
 * SDK 常量定义
 */
public final class SdkConstants {

	/** SDK 版本号 **/
	public static final String sdkVersion = "2.4.1";

	/** SDK 调用模式 **/
	public static final int MODE_NONE = 0, MODE_FIRST = 1, MODE_SECOND = 2;

	/** 平台标识 **/
	public static final String platform = "android";

	/** 横屏:L，竖屏:P **/
	public static final String ORIENT_LANDSCAPE = "L", ORIENT_PORTRAIT = "P";

	/** 获取横竖屏的Key **/
	public static final String ORIENT_KEY = "orient";

	/** 空页面URL **/
	public static final String BLANK_PAGE_URL = "about:blank";

	/** notifyZone的key */
	public static final String NOTIFY_ZONE_KEY = "notifyZone";

	/** 手机设备相关信息 **/
	public static final String deviceInfo = "API Level-" + android.os.Build.VERSION.SDK + " - "
			+ android.os.Build.MANUFACTURER + "-" + android.os.Build.VERSION.RELEASE,
			deviceModel = android.os.Build.MODEL;

	/** 悬浮气泡更新广播 **/
	public static final String BUBBLE_UPDATE_ACTION = "uc.bubble.update.action";

}
