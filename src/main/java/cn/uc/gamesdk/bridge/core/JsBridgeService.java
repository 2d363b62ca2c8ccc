package cn.uc.gamesdk.bridge.core;

import android.webkit.WebView;

import org.json.JSONObject;

import cn.uc.gamesdk.bridge.WebBridge;

/**
 * JS桥接服务的基类，每个服务按action名处理页面的调用
 */
public abstract class JsBridgeService {

	/** 承载页面的Activity */
	protected WebBridge ctx;

	/** 页面所在的WebView */
	protected WebView webView;

	public void setContext(WebBridge ctx) {
		this.ctx = ctx;
	}

	public void setView(WebView webView) {
		this.webView = webView;
	}

	/**
	 * 执行页面调用的action
	 * 
	 * @param action
	 *            动作名
	 * @param paramObj
	 *            页面传入的参数，不为null
	 * @param callbackId
	 *            页面的回调id
	 * @return 结果，未知action返回null
	 */
	public abstract BridgeResult execute(String action, JSONObject paramObj, String callbackId);

	/**
	 * action是否同步执行（在UI线程执行并直接返回结果），否则在后台线程执行并回调页面
	 */
	public boolean isSynch(String action) {
		return false;
	}
}
