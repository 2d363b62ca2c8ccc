package cn.uc.gamesdk.control;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.storage.SdkPreference;

/**
 * 验证码显示方式控制
 */
public class VerifyCodeCtrl {
	private static final String TAG = "VerifyCodeCtrl";

	/** 本地保存的验证码设置 */
	private static String verifyCode = "";

	/**
	 * 刷新验证码显示方式：重新读取本地保存的验证码设置
	 */
	public static synchronized void refreshVerifyCode() {
		String saved = SdkPreference.getVerifyCode();
		verifyCode = saved == null ? "" : saved;
		Logger2.debug(TAG, "refreshVerifyCode", "verifyCode = " + verifyCode);
	}
}
