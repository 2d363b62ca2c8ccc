package cn.uc.gamesdk.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.uc.gamesdk.log.Logger2;

/**
 * 支付宝安全支付插件的辅助类
 */
public class MspHelper {

	private static final String TAG = "MspHelper";

	/** 支付宝安全支付插件的包名 */
	static final String MSP_PACKAGE = "com.alipay.android.app";

	private Context context;

	public MspHelper(Context context) {
		this.context = context;
	}

	/**
	 * 支付宝安全支付插件是否已安装
	 */
	public boolean isMspInstalled() {
		try {
			context.getPackageManager().getPackageInfo(MSP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.debug(TAG, "isMspInstalled", "支付宝安全支付插件未安装");
			return false;
		}
	}
}
