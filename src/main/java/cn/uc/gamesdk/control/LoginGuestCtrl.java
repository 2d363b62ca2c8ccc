package cn.uc.gamesdk.control;

import cn.uc.gamesdk.common.ErrorHandler;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.config.parser.RexController;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.tips.PromptManager;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.StringUtils;

public class LoginGuestCtrl {

	private static final String TAG = "LoginGuestCtrl";

	private static Thread guestThread = null;
	private static boolean guestRunning = false;

	public static synchronized void loginGuest() {
		if(!guestRunning){
		guestRunning = true;
		guestThread = new Thread(new Runnable() {
			public void run() {
				try {
					String currentLoginAccount = SdkPreference.getLastLoginUcAccount();
					if (RexController.rexReady) {
						//因为要重新登录了，在这里禁止配置更新后的资源的监听
						RexController.listenUpdateFreq(false);
					}
					boolean loginSuccess = false;
					boolean passwdError = false;
					if (StringUtils.isNotEmpty(currentLoginAccount)) {
						String currentLoginPasswd = AccountCtrl.getSavedPassword(currentLoginAccount, 0);
						if (StringUtils.isNotEmpty(currentLoginPasswd)) {
							PromptManager.showPrompt("正在登录：" + currentLoginAccount, true);
							SdkResponse response = AccountCtrl.login(currentLoginAccount, currentLoginPasswd);
							loginSuccess = response.isSuccess();
							if (!loginSuccess) {
								//登录失败，密码错误时清除最后一次登录账号
								if (response.getCode() == 101) {
									passwdError = true;
								}
							}
						} else {
							//本地密码无法解析，清除最后一次登录账号
							passwdError = true;
						}

						if (loginSuccess) {
							GlobalVars.isGuest = false;

							//如果登录成功，更新最后一次登录的账号
							SdkPreference.setLastLoginUcAccount(currentLoginAccount);
							PromptManager.updateWelcomeMessage(currentLoginAccount + "，欢迎回来！");
							ErrorHandler.notifyLoginGuest(-801,"状态:自动登录成功");
						} else {
							GlobalVars.isGuest = true;
							PromptManager.dismissPrompt();

							if (passwdError) {
								SdkPreference.setLastLoginUcAccount("");
							}
							ErrorHandler.notifyLoginGuest(-800,"状态:游客状态");
						}
					} else {
						//没有最后一次登录的账号
						GlobalVars.isGuest = true;
						ErrorHandler.notifyLoginGuest(-800,"状态:游客状态");
					}
				} catch(Exception e){
					Logger2.warn(TAG,"loginGuest","线程调用loginGuest报错", e);
				}finally{
					guestRunning = false;
				}
				
			}
		});

		guestThread.start();
		}
	}
}
