package cn.uc.gamesdk.bridge;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

import cn.uc.gamesdk.bridge.core.BridgeResult;
import cn.uc.gamesdk.bridge.core.JsBridgeService;
import cn.uc.gamesdk.common.ThreadPool;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.service.LoginService;
import cn.uc.gamesdk.service.PayService;
import cn.uc.gamesdk.service.PhoneService;
import cn.uc.gamesdk.service.SdkServerService;
import cn.uc.gamesdk.service.ServiceResultConverter;

/**
 * JS桥接的分发者：以 "ucgamesdk" 名注册到WebView，页面通过 exec 调用各服务的action
 */
public class BridgeHelper {

	private static final String TAG = "BridgeHelper";

	private static final String LOCAL_DOMAIN = "localhost";

	private WebBridge ctx;

	private HashMap<String, JsBridgeService> services = new HashMap<String, JsBridgeService>();

	public BridgeHelper(WebBridge ctx) {
		this.ctx = ctx;
		register("CommonService", new CommonService());
		register("LoginService", new LoginService());
		register("PayService", new PayService());
		register("PhoneService", new PhoneService());
		register("SdkServerService", new SdkServerService());
	}

	private void register(String name, JsBridgeService service) {
		service.setContext(ctx);
		services.put(name, service);
	}

	/**
	 * 页面调用入口
	 * 
	 * @param service
	 *            服务名
	 * @param action
	 *            动作名
	 * @param args
	 *            参数（JSON对象字符串）
	 * @param callbackId
	 *            回调id
	 * @return 同步action的结果JSON；异步action返回空串，结果稍后通过 bridge.callback 送回
	 */
	@JavascriptInterface
	public String exec(final String service, final String action, String args, final String callbackId) {
		Logger2.debug(TAG, "exec", "service=" + service + ",action=" + action + ",callbackId=" + callbackId);
		String domain = ctx.getCurrentDomain();
		if (!isTrusted(domain)) {
			Logger2.warn(TAG, "exec", "不可信的域名调用: " + domain);
			return ServiceResultConverter.toErrorResult("Domain=" + domain + " not trusted").toJsonString();
		}
		final JsBridgeService jsService = services.get(service);
		if (jsService == null) {
			return ServiceResultConverter.toActionNotFoundResult(service, action).toJsonString();
		}
		final JSONObject paramObj;
		try {
			paramObj = (args == null || args.length() == 0 || "null".equals(args)) ? new JSONObject()
					: new JSONObject(args);
		} catch (Exception e) {
			return ServiceResultConverter.toErrorResultStr(action, e);
		}
		jsService.setView(ctx.webView);

		if (jsService.isSynch(action)) {
			Callable<String> call = new Callable<String>() {
				@Override
				public String call() {
					try {
						BridgeResult result = invoke(jsService, service, action, paramObj, callbackId);
						return result.isAsync() || result.getStatus() == BridgeResult.Status.NO_RESULT ? ""
								: result.toJsonString();
					} catch (Exception e) {
						Logger2.warn(TAG, "exec", "action执行异常: " + action, e);
						return ServiceResultConverter.toErrorResultStr(action, e);
					}
				}
			};
			if (Looper.myLooper() == Looper.getMainLooper()) {
				try {
					return call.call();
				} catch (Exception e) {
					return ServiceResultConverter.toErrorResultStr(action, e);
				}
			}
			// 同步action需在UI线程执行
			FutureTask<String> task = new FutureTask<String>(call);
			ctx.runOnUiThread(task);
			try {
				return task.get();
			} catch (Exception e) {
				return ServiceResultConverter.toErrorResultStr(action, e);
			}
		}

		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				BridgeResult result;
				try {
					result = invoke(jsService, service, action, paramObj, callbackId);
				} catch (Exception e) {
					Logger2.warn(TAG, "exec", "action执行异常: " + action, e);
					result = ServiceResultConverter.toErrorResult(action, e);
				}
				if (!result.isAsync() && result.getStatus() != BridgeResult.Status.NO_RESULT) {
					ctx.sendJavascript(result.withCallbackId(callbackId));
				}
			}
		});
		return "";
	}

	private BridgeResult invoke(JsBridgeService jsService, String service, String action, JSONObject paramObj,
			String callbackId) {
		BridgeResult result = jsService.execute(action, paramObj, callbackId);
		if (result == null) {
			result = ServiceResultConverter.toActionNotFoundResult(service, action);
		}
		return result;
	}

	/**
	 * 本地页面（localhost）或可信域名（相同或其子域名）
	 */
	private boolean isTrusted(String domain) {
		if (LOCAL_DOMAIN.equals(domain)) {
			return true;
		}
		if (domain == null || domain.length() == 0) {
			return false;
		}
		for (String trust : TrustDomain.trustDomainList) {
			if (domain.equalsIgnoreCase(trust) || domain.toLowerCase().endsWith("." + trust.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 释放所有服务
	 */
	public void release() {
		for (JsBridgeService service : services.values()) {
			service.setContext(null);
			service.setView(null);
		}
		services.clear();
	}
}
