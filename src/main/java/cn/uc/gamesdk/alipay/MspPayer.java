package cn.uc.gamesdk.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.uc.gamesdk.log.Logger2;

/**
 * 调用支付宝安全支付插件进行支付。
 * 绑定插件的支付服务，以Messenger发送订单信息（Bundle中的payInfo），
 * 插件回复的Bundle中result为结果串（resultStatus={..};memo={..};result={..}），
 * 结果以Message(what, obj=结果串)交给调用方的Handler。
 */
public class MspPayer {

	private static final String TAG = "MspPayer";

	/** 支付服务的action */
	static final String ACTION_PAY = "com.eg.android.AlixPay.IAlixPay";
	/** 发给支付服务的消息：支付 */
	static final int MSG_PAY = 1;
	/** 订单信息的键 */
	static final String KEY_PAY_INFO = "payInfo";
	/** 支付结果的键 */
	static final String KEY_RESULT = "result";

	/**
	 * 发起支付
	 * 
	 * @param payInfo
	 *            订单信息
	 * @param callback
	 *            接收结果的Handler
	 * @param what
	 *            结果消息的what
	 * @param activity
	 *            当前界面
	 * @return 是否已连接支付服务
	 */
	public boolean pay(final String payInfo, final Handler callback, final int what, Activity activity) {
		final Context context = activity.getApplicationContext();
		final Handler replyHandler = new Handler(Looper.getMainLooper());
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				final ServiceConnection conn = this;
				Message msg = Message.obtain(null, MSG_PAY);
				Bundle data = new Bundle();
				data.putString(KEY_PAY_INFO, payInfo);
				msg.setData(data);
				msg.replyTo = new Messenger(new Handler(replyHandler.getLooper()) {
					@Override
					public void handleMessage(Message reply) {
						String result = reply.getData().getString(KEY_RESULT);
						Logger2.debug(TAG, "pay", "支付结果：" + result);
						context.unbindService(conn);
						callback.sendMessage(callback.obtainMessage(what, result));
					}
				});
				try {
					new Messenger(service).send(msg);
				} catch (RemoteException e) {
					Logger2.error(TAG, "pay", "INNER", "调用支付宝插件出错", e, 2);
					context.unbindService(conn);
					callback.sendMessage(callback.obtainMessage(what, e.toString()));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Logger2.debug(TAG, "pay", "支付宝插件连接断开");
			}
		};
		Intent intent = new Intent(ACTION_PAY);
		intent.setPackage(MspHelper.MSP_PACKAGE);
		boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		if (!bound) {
			Logger2.warn(TAG, "pay", "无法连接支付宝插件");
		}
		return bound;
	}
}
