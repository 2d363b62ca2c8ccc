/*
 * Static helpers that each start a new thread for a login or registration request and report
 * through RequestCallback on that worker thread, not the UI thread. With no network they call
 * onFailure with an ERR_NO_NETWORK response and skip the server call. A null or unsuccessful
 * response also goes to onFailure, so listeners must handle a null argument.
 */
package cn.uc.gamesdk.view.controller.login;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.control.MenuCtrl;
import cn.uc.gamesdk.control.request.LoginRequest;
import cn.uc.gamesdk.server.data.RegisterData;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.net.ApnUtils;

/**
 * 请求控制
 * 
 */
public class WidgetRequest {
	/** 日志用TAG */
	public static final String TAG = "WidgetRequestCtrl";

	/**
	 * 
	 * @param isAutoLogin
	 *            是否自动登陆
	 */
	public static void login(final String account, final String password,
			boolean isAutoLogin, final RequestCallback listener) {
		// The request is built on the caller's thread: account type 0 and remember password on.
		// The full-screen flag and auto-login preference are written before the thread starts.
		final LoginRequest loginVo = new LoginRequest();
		loginVo.setAccount(account);
		loginVo.setAccountType(0);
		loginVo.setPassword(password);
		loginVo.setRememberPassword(true);
		loginVo.setAutoLogin(isAutoLogin);
		GlobalVars.isFullScreen = true;
		SdkPreference.setAutoLoginState(isAutoLogin);
		Thread loginThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (ApnUtils.isNetworkAvailable(GlobalVars.appContext)) {
					SdkResponse response = AccountCtrl.login(loginVo);
					// The menu refresh runs after every login attempt made with a network, whether
					// or not it succeeded.
					MenuCtrl.updateMenu("menu", true);
					if (response != null && response.isSuccess()) {
						listener.onSuccess(response);
					} else {
						listener.onFailure(response);
					}
				}else{
					listener.onFailure(SdkResponse.failWithCode(SdkResponse.ERR_NO_NETWORK,"没有网络！"));
				}
			}
		});
		loginThread.start();
	}
	/**
	 * Registers with the given password and, on success, records it in GlobalVars as the random
	 * password before calling onSuccess.
	 */
	public static void requestRandomPassword(final String password, final RequestCallback listener) {
		final RegisterData registerVo = new RegisterData();
		registerVo.setPassword(password);
		Thread registerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (ApnUtils.isNetworkAvailable(GlobalVars.appContext)) {
					SdkResponse response = AccountCtrl.register(registerVo);
					if (response != null && response.isSuccess()) {
						GlobalVars.isRandomPassword = true;
						GlobalVars.randomPassword = password;
						listener.onSuccess(response);
					} else {
						listener.onFailure(response);
					}
				}else{
					listener.onFailure(SdkResponse.failWithCode(SdkResponse.ERR_NO_NETWORK,"没有网络！"));
				}

			}
		});
		registerThread.start();
	}
}
