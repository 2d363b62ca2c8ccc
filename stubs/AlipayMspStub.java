/*
 * 桩：支付宝安全支付插件（包 com.alipay.android.app）的替身，不是真实插件。
 * Stand-in for Alipay's secure-payment app as cn.uc.gamesdk.alipay reaches it through Android's API: a plain
 * Service bound by the action com.eg.android.AlixPay.IAlixPay; it takes a Messenger message what=1 whose
 * Bundle holds payInfo and replies with a Bundle whose result is resultStatus={..};memo={..};result={..}.
 * It answers unpaid (6001, cancelled) unless a test calls setPaid(true). install(app) makes it present
 * under Robolectric: the package is installed in the package manager and binding the action reaches it.
 */
package cn.uc.gamesdk.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

public class AlipayMspStub extends Service {
	public static final String PACKAGE = "com.alipay.android.app";
	public static final String ACTION = "com.eg.android.AlixPay.IAlixPay";
	public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	private volatile boolean paid = false;
	/** 收到的订单信息（按到达顺序） */
	public final List<String> payInfos = new CopyOnWriteArrayList<String>();

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				return;
			}
			String payInfo = msg.getData().getString("payInfo");
			payInfos.add(payInfo);
			Bundle data = new Bundle();
			data.putString("result", paid ? "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}"
					: UNPAID);
			Message reply = Message.obtain(null, 1);
			reply.setData(data);
			try {
				msg.replyTo.send(reply);
			} catch (RemoteException e) {
				throw new IllegalStateException(e);
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	/** 只有测试自己可以把支付结果设为已支付 */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** 在 Robolectric 中安装插件：包管理器里有该包，绑定其 action 时连到本服务 */
	public static AlipayMspStub install(Application app) {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = PACKAGE;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(pkg);
		AlipayMspStub service = Robolectric.setupService(AlipayMspStub.class);
		Intent intent = new Intent(ACTION).setPackage(PACKAGE);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(PACKAGE, AlipayMspStub.class.getName()), service.onBind(intent));
		return service;
	}
}
