package cn.uc.gamesdk.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import cn.uc.gamesdk.bridge.core.BridgeResult;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.view.LoadingIndicator;

/**
 * 承载SDK H5页面的Activity：顶部栏、WebView、底部栏，页面历史与返回键规则，以及JS桥接（"ucgamesdk"）
 */
public class WebBridge extends Activity {

	private static final String TAG = "WebBridge";

	private static final String JS_INTERFACE_NAME = "ucgamesdk";

	private static final String JS_PREFIX = "javascript:";

	/** 下次加载页面时清除一次WebView内存缓存 */
	private static volatile boolean clearRAMCacheOnce = false;

	protected BridgeWebView webView;

	protected Handler mHandler;

	protected BridgeHelper bridgeHelper;

	private ProgressDialog spinnerDialog;

	private volatile String currentUrl;

	private boolean backHistoryEnable = true;

	private boolean keyboardBackExitEnable = true;

	private boolean clearHistoryPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// 资源初始化中，显示加载指示器，页面开始/结束加载时关闭
					Logger2.debug(TAG, "handleMessage", "show loading, obj=" + msg.obj);
					LoadingIndicator.show(WebBridge.this);
				}
			}
		};
		bridgeHelper = new BridgeHelper(this);
	}

	public Context getContext() {
		return this;
	}

	/**
	 * 当前页面的域名，本地(file://)页面为 localhost
	 */
	public String getCurrentDomain() {
		String url = currentUrl;
		if (url == null || url.startsWith("file:")) {
			return "localhost";
		}
		String host = Uri.parse(url).getHost();
		return host != null ? host : "";
	}

	/**
	 * 构建页面UI：顶部栏、WebView、底部栏
	 */
	protected void initWebUI(String url) {
		if (webView != null) {
			return;
		}
		Logger2.debug(TAG, "initWebUI", "url = " + url);
		webView = new BridgeWebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		// appCache策略为1时不使用缓存
		settings.setCacheMode(SdkPreference.getAppCachePolicy() == 1 ? WebSettings.LOAD_NO_CACHE
				: WebSettings.LOAD_DEFAULT);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				WebBridge.this.onPageStarted(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				WebBridge.this.onPageFinished(url);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				onUpdateWebviewHistory();
			}
		});
		webView.addJavascriptInterface(bridgeHelper, JS_INTERFACE_NAME);

		RelativeLayout root = new RelativeLayout(this);

		View top = topBar(url);
		if (top != null) {
			if (top.getId() == View.NO_ID) {
				top.setId(View.generateViewId());
			}
			RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			root.addView(top, topParams);
		}

		View bottom = bottomBar();
		if (bottom != null) {
			if (bottom.getId() == View.NO_ID) {
				bottom.setId(View.generateViewId());
			}
			RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			root.addView(bottom, bottomParams);
		}

		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		if (top != null) {
			webParams.addRule(RelativeLayout.BELOW, top.getId());
		}
		if (bottom != null) {
			webParams.addRule(RelativeLayout.ABOVE, bottom.getId());
		}
		root.addView(webView, webParams);
		setContentView(root);
	}

	/**
	 * 顶部栏，子类实现，可为null
	 */
	protected View topBar(String url) {
		return null;
	}

	/**
	 * 底部栏，子类实现，可为null
	 */
	protected View bottomBar() {
		return null;
	}

	/**
	 * 加载页面或执行 javascript: 脚本；可在任意线程调用，未建立UI时先建立
	 */
	public void loadUrl(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url == null) {
					return;
				}
				if (url.startsWith(JS_PREFIX)) {
					if (webView == null) {
						Logger2.debug(TAG, "loadUrl", "页面未建立，忽略脚本");
						return;
					}
					if (Build.VERSION.SDK_INT >= 19) {
						webView.evaluateJavascript(url.substring(JS_PREFIX.length()), null);
					} else {
						webView.loadUrl(url);
					}
					return;
				}
				initWebUI(url);
				currentUrl = url;
				if (clearRAMCacheOnce) {
					clearRAMCacheOnce = false;
					webView.clearCache(false);
				}
				Logger2.debug(TAG, "loadUrl", "url = " + url);
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * 把异步结果送回页面：bridge.callback(callbackId, result)
	 */
	public void sendJavascript(BridgeResult result) {
		loadUrl(JS_PREFIX + "try{bridge.callback(" + JSONObject.quote(result.getCallbackId()) + ", "
				+ result.toJsonString() + ");}catch(e){console.log(e);};");
	}

	public void onPageStarted(String url) {
		currentUrl = url;
	}

	public void onPageFinished(String url) {
		// WebView只在页面加载完成后才能真正清除历史
		if (clearHistoryPending && webView != null) {
			webView.clearHistory();
			clearHistoryPending = false;
		}
		onUpdateWebviewHistory();
	}

	/**
	 * 页面历史变化，子类实现
	 */
	public void onUpdateWebviewHistory() {
	}

	/**
	 * 后退一页
	 * 
	 * @return 是否有可后退的页面
	 */
	public boolean backHistory() {
		if (hasBackHistory()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public boolean hasBackHistory() {
		return webView != null && !clearHistoryPending && webView.canGoBack();
	}

	/**
	 * 清除页面历史（当前页面加载完成时生效）
	 */
	public void clearBridgeHistory() {
		clearHistoryPending = true;
		if (webView != null) {
			webView.clearHistory();
		}
	}

	/**
	 * 返回键是否后退页面历史
	 */
	public void setBackHistoryEnable(boolean enable) {
		this.backHistoryEnable = enable;
	}

	/**
	 * 返回键是否可以关闭界面
	 */
	public void setKeyboardBackExitEnable(boolean enable) {
		this.keyboardBackExitEnable = enable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backHistoryEnable && hasBackHistory()) {
				backHistory();
				return true;
			}
			if (!keyboardBackExitEnable) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示模态进度框
	 * 
	 * @param msg
	 *            提示文字
	 * @param style
	 *            进度框样式（ProgressDialog.STYLE_SPINNER / STYLE_HORIZONTAL）
	 */
	public void spinnerStart(final String msg, final int style) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (spinnerDialog != null) {
					spinnerDialog.dismiss();
				}
				spinnerDialog = new ProgressDialog(WebBridge.this);
				spinnerDialog.setProgressStyle(style);
				spinnerDialog.setIndeterminate(true);
				spinnerDialog.setCancelable(false);
				spinnerDialog.setMessage(msg);
				spinnerDialog.show();
			}
		});
	}

	/**
	 * 关闭进度框，可在任意线程调用
	 */
	public void spinnerStop() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (spinnerDialog != null) {
					spinnerDialog.dismiss();
					spinnerDialog = null;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.removeJavascriptInterface(JS_INTERFACE_NAME);
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 清除WebView磁盘缓存，可在任意线程调用
	 */
	public static void clearWebviewCache(final Context context) {
		GlobalVars.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					WebView cacheView = new WebView(context);
					cacheView.clearCache(true);
					cacheView.destroy();
				} catch (Exception e) {
					Logger2.warn(TAG, "clearWebviewCache", "清除WebView缓存失败", e);
				}
			}
		});
	}

	/**
	 * 下次加载页面时清除一次WebView内存缓存（H5资源更新后调用）
	 */
	public static void toClearWebviewRAMCacheOnce() {
		clearRAMCacheOnce = true;
	}
}
