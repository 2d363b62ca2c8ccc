package cn.uc.gamesdk.view.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.view.controller.login.LoginWidgetCtrl;
import cn.uc.gamesdk.view.controller.login.RegisterSuccessWidgetCtrl;

/**
 * 原生登录控件管理：在游戏的 Activity 上创建登录界面和注册成功界面，并在两者之间切换。
 * 一键注册成功后显示注册成功界面，注册成功界面上"切换账号"后回到登录界面。
 */
public class LoginWidgetManager {
	private static final String TAG = "LoginWidgetManager";

	private static LoginWidgetManager instance;

	private Activity activity;
	private LoginWidgetCtrl loginCtrl;
	private RegisterSuccessWidgetCtrl registerCtrl;
	private Handler handler;

	/**
	 * @param activity
	 *            游戏的 Activity，界面显示在它之上
	 * @return 该 Activity 上的登录控件管理器
	 */
	public static synchronized LoginWidgetManager getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new LoginWidgetManager(activity);
		}
		return instance;
	}

	private LoginWidgetManager(Activity activity) {
		this.activity = activity;
		handler = new Handler(Looper.getMainLooper());
		loginCtrl = new LoginWidgetCtrl(activity, null, new LoginWidgetCtrl.LoginListener() {
			@Override
			public void onRegistered(String username, String password) {
				Logger2.debug(TAG, "onRegistered", "注册成功，显示注册成功界面。");
				loginCtrl.hide();
				registerCtrl.setUsername(username);
				registerCtrl.setPassword(password, true);
				registerCtrl.show();
			}
		});
		registerCtrl = new RegisterSuccessWidgetCtrl(activity, null,
				new RegisterSuccessWidgetCtrl.ChangeAccountListener() {
					@Override
					public void onSwitchAccount() {
						Logger2.debug(TAG, "onSwitchAccount", "切换账号，显示登录界面。");
						showLoginWidget();
					}
				});
	}

	/**
	 * 显示登录界面（隐藏注册成功界面）
	 */
	public void showLoginWidget() {
		registerCtrl.hide();
		loginCtrl.show();
	}

	/**
	 * 显示登录界面并填入帐号
	 * 
	 * @param ucid
	 *            帐号
	 */
	public void setUcid(final String ucid) {
		showLoginWidget();
		// 在登录界面显示时填入的历史帐号之后再填入
		handler.post(new Runnable() {
			@Override
			public void run() {
				loginCtrl.setUsername(ucid);
			}
		});
	}

	/**
	 * 填入登录界面的密码
	 * 
	 * @param password
	 *            密码
	 */
	public void setPassword(final String password) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loginCtrl.setPassword(password);
			}
		});
	}
}
