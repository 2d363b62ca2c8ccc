package cn.uc.gamesdk.common;

import android.os.Looper;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.log.Logger2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 把各业务的结果回调给游戏注册的监听器（在主线程回调）。<br>
 * 监听器按流程名（init、login、logout、loginGuest、pay、userCenter、uCharge、bindGuest）或页面的业务名注册。<br>
 * 一个界面会话内每个流程只有第一个结果回调给游戏，界面退出的通知只在之前没有回调过结果时发出。
 */
public class ErrorHandler {
	private static final String TAG = "ErrorHandler";

	/** 初始化 */
	private static final String KEY_INIT = "init";
	/** 登录 */
	private static final String KEY_LOGIN = "login";
	/** 退出登录 */
	private static final String KEY_LOGOUT = "logout";
	/** 自动登录/游客状态 */
	private static final String KEY_LOGIN_GUEST = "loginGuest";
	/** 支付 */
	private static final String KEY_PAY = "pay";
	/** 用户中心 */
	private static final String KEY_USER_CENTER = "userCenter";
	/** U点充值 */
	private static final String KEY_UCHARGE = "uCharge";
	/** 游客激活绑定 */
	private static final String KEY_BIND_GUEST = "bindGuest";

	/** 流程的监听器，界面关闭时保留（其余为页面业务的监听器） */
	private static final List<String> FLOW_KEYS = Arrays.asList(KEY_INIT, KEY_LOGIN, KEY_LOGOUT, KEY_LOGIN_GUEST,
			KEY_PAY, KEY_USER_CENTER, KEY_UCHARGE, KEY_BIND_GUEST);

	/** 监听器 */
	private static final HashMap<String, UCCallbackListener<?>> listeners = new HashMap<String, UCCallbackListener<?>>();

	/** 本次界面会话中已回调过结果的流程 */
	private static final HashSet<String> delivered = new HashSet<String>();

	/** 待发送的登录退出信息 */
	private static int pendingCode = 0;
	private static String pendingMsg = null;

	/**
	 * 注册监听器，开始该流程新的会话
	 * @param business 流程名或页面业务名
	 * @param listener 监听器
	 */
	public static synchronized void registerListener(String business, UCCallbackListener<?> listener) {
		listeners.put(business, listener);
		delivered.remove(business);
	}

	/**
	 * 页面业务的结果（如调用前的校验失败）
	 */
	public static void notifyError(String business, int code, String msg) {
		deliverFirst(business, code, msg);
	}

	/**
	 * 页面退出（只在之前没有回调过结果时发出）
	 */
	public static void reportPageExit(String business, int code, String msg) {
		deliverExit(business, code, msg);
	}

	/**
	 * 初始化结果
	 */
	public static void notifyInit(int code, String msg) {
		deliver(KEY_INIT, code, msg);
	}

	/**
	 * 登录结果
	 */
	public static void notifyLoginResult(int code, String msg) {
		deliverFirst(KEY_LOGIN, code, msg);
	}

	/**
	 * 登录界面退出
	 */
	public static void reportError(int code, String msg) {
		deliverExit(KEY_LOGIN, code, msg);
	}

	/**
	 * 登录控件无法显示，结束登录界面会话
	 */
	public static void notifyError(int code, String msg) {
		deliverExit(KEY_LOGIN, code, msg);
	}

	/**
	 * 设置登录界面退出时待发送的信息
	 */
	public static synchronized void setPendingError(int code, String msg) {
		pendingCode = code;
		pendingMsg = msg;
	}

	/**
	 * 发送待发送的登录退出信息（只在之前没有回调过登录结果时发出），结束登录界面会话
	 */
	public static void notifyPendingError() {
		int code;
		String msg;
		synchronized (ErrorHandler.class) {
			code = pendingCode;
			msg = pendingMsg;
			pendingCode = 0;
			pendingMsg = null;
		}
		deliverExit(KEY_LOGIN, code, msg);
	}

	/**
	 * 退出登录结果
	 */
	public static void notifyLogoutResult(int code, String msg) {
		deliver(KEY_LOGOUT, code, msg);
	}

	/**
	 * 自动登录或游客状态的结果
	 */
	public static void notifyLoginGuest(int code, String msg) {
		deliver(KEY_LOGIN_GUEST, code, msg);
	}

	/**
	 * 游客激活绑定界面退出，回调数据为绑定结果（字符串"true"/"false"）
	 * @param bound 是否已绑定成功
	 */
	public static void reportErrorWithFlag(int code, String msg, boolean bound) {
		Logger2.debug(TAG, "reportErrorWithFlag", msg + ", bound=" + bound);
		deliverExit(KEY_BIND_GUEST, code, String.valueOf(bound));
	}

	/**
	 * 支付结果
	 */
	public static void notifyPayResult(int code, OrderInfo order) {
		deliverFirst(KEY_PAY, code, order);
	}

	/**
	 * 支付界面退出
	 */
	public static void reportPayError(int code, OrderInfo order) {
		deliverExit(KEY_PAY, code, order);
	}

	/**
	 * 用户中心界面退出
	 */
	public static void reportUserCenter(int code, String msg) {
		deliverExit(KEY_USER_CENTER, code, msg);
	}

	/**
	 * U点充值界面退出
	 */
	public static void reportUChargeExit(int code, String msg) {
		deliverExit(KEY_UCHARGE, code, msg);
	}

	/**
	 * 界面关闭时去掉页面业务的监听器，保留流程的监听器
	 */
	public static synchronized void clearCallbacks() {
		Iterator<String> it = listeners.keySet().iterator();
		while (it.hasNext()) {
			if (!FLOW_KEYS.contains(it.next())) {
				it.remove();
			}
		}
	}

	/**
	 * 结束界面会话
	 */
	public static synchronized void clearSession() {
		delivered.clear();
		pendingCode = 0;
		pendingMsg = null;
	}

	/**
	 * 本次会话中第一个结果才回调
	 */
	private static void deliverFirst(String key, int code, Object data) {
		synchronized (ErrorHandler.class) {
			if (!delivered.add(key)) {
				Logger2.debug(TAG, "deliver", key + " 本次会话已回调过结果，忽略：" + code + "," + data);
				return;
			}
		}
		deliver(key, code, data);
	}

	/**
	 * 界面退出：之前没有回调过结果时才回调，然后结束该流程的会话
	 */
	private static void deliverExit(String key, int code, Object data) {
		boolean first;
		synchronized (ErrorHandler.class) {
			first = !delivered.contains(key);
			delivered.remove(key);
		}
		if (first) {
			deliver(key, code, data);
		} else {
			Logger2.debug(TAG, "deliver", key + " 已回调过结果，不再发出退出通知：" + code + "," + data);
		}
	}

	/**
	 * 在主线程回调监听器
	 */
	@SuppressWarnings("unchecked")
	private static void deliver(final String key, final int code, final Object data) {
		final UCCallbackListener<Object> listener;
		synchronized (ErrorHandler.class) {
			listener = (UCCallbackListener<Object>) listeners.get(key);
		}
		Logger2.debug(TAG, "deliver", key + " : " + code + "," + data);
		if (listener == null) {
			Logger2.warn(TAG, "deliver", key + " 没有注册监听器");
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			listener.callback(code, data);
		} else {
			GlobalVars.mainHandler.post(new Runnable() {
				public void run() {
					listener.callback(code, data);
				}
			});
		}
	}
}
