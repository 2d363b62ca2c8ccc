package cn.uc.gamesdk.view;

import android.content.Intent;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;

/**
 * SDK页面路由：通过启动 SdkWebActivity 打开业务对应的H5页面
 */
public class PageRouter {

	private static final String TAG = "PageRouter";

	/**
	 * 打开业务页面（入口key与业务标识相同）
	 */
	public static void open(String business) {
		open(business, null, null);
	}

	/**
	 * 打开业务页面，附带hash与get参数
	 * 
	 * @param business
	 *            业务标识，同时作为H5入口key
	 * @param hash
	 *            页面hash（以 "#!" 附加）
	 * @param params
	 *            get参数（以 "?" 附加）
	 */
	public static void open(String business, String hash, String params) {
		openWithExtra(business, hash, params, business);
	}

	/**
	 * 打开H5入口页面，并指定业务标识（决定界面退出时的回调）
	 */
	public static void openWithExtra(String h5EntryKey, String hash, String getParams, String uiBusiness) {
		Logger2.debug(TAG, "openWithExtra", "h5EntryKey=" + h5EntryKey + ",hash=" + hash + ",getParams="
				+ getParams + ",uiBusiness=" + uiBusiness);
		Intent intent = new Intent(GlobalVars.appContext, SdkWebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW);
		intent.putExtra("h5EntryKey", h5EntryKey);
		intent.putExtra("uiBusiness", uiBusiness);
		intent.putExtra("uiHash", hash);
		intent.putExtra("uiGetParams", getParams);
		GlobalVars.appContext.startActivity(intent);
	}

	/**
	 * 跳转到Native页面：以Native界面方式启动 SdkWebActivity
	 */
	public static void openNativePage(int pageId, String uiBusiness) {
		Logger2.debug(TAG, "openNativePage", "pageId=" + pageId + ",uiBusiness=" + uiBusiness);
		Intent intent = new Intent(GlobalVars.appContext, SdkWebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, SdkWebActivity.ACTIVITY_WORK_TYPE_NATIVE_UI);
		intent.putExtra("pageId", pageId);
		intent.putExtra("uiBusiness", uiBusiness);
		GlobalVars.appContext.startActivity(intent);
	}

	/**
	 * 点击“返回游戏”时由路由处理返回：有Native来源页面时返回该页面
	 * 
	 * @return true 已处理；false 由界面自行关闭
	 */
	public static boolean consumeBack() {
		// 本SDK没有Native来源页面（CommonService.currentNativeSourcePageInfo 无人设置），由界面自行关闭
		return false;
	}
}
