package cn.uc.gamesdk.bridge;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

import cn.uc.gamesdk.log.Logger2;

/**
 * SDK页面使用的WebView，可按导航配置（tb_ui_config.json / setNativeUIStyle 的 "webview" 节点）调整设置
 */
public class BridgeWebView extends WebView {

	private static final String TAG = "BridgeWebView";

	public BridgeWebView(Context context) {
		super(context);
	}

	/**
	 * 应用WebView配置，目前支持 "ua"（User-Agent）
	 */
	public void setConfig(JSONObject config) {
		Logger2.debug(TAG, "setConfig", "config = " + config);
		if (config == null) {
			return;
		}
		if (config.has("ua")) {
			getSettings().setUserAgentString(config.optString("ua"));
		}
	}
}
