package cn.uc.gamesdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;

import cn.uc.gamesdk.log.Logger2;

import org.apache.http.HttpHost;

/**
 * 网络及接入点(APN)工具：网络是否可用、运营商wap代理、网络名称
 */
public class ApnUtils {
	private static final String LOG_TAG = "ApnUtils";
	/** 网络类型：wifi */
	private static final String TYPE_WIFI = "wifi";
	/** 网络类型：经代理的移动网络(wap) */
	private static final String TYPE_WAP = "wap";
	/** 网络类型：直连的移动网络(net) */
	private static final String TYPE_NET = "net";
	/** 网络类型：无网络 */
	private static final String TYPE_NONE = "none";

	/**
	 * 取当前活动的网络信息
	 * @param ctx 安卓上下文
	 * @return 网络信息，无网络或出错时为null
	 */
	private static NetworkInfo getActiveNetworkInfo(Context ctx) {
		if (ctx == null) {
			return null;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			Logger2.warn(LOG_TAG, "getActiveNetworkInfo", "获取网络信息出错：" + e.getMessage());
			return null;
		}
	}

	/**
	 * 当前网络是否可用（有活动网络且已连接）
	 * @param ctx 安卓上下文
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * 当前网络是否已连接，同{@link #isNetworkAvailable(Context)}
	 * @param ctx 安卓上下文
	 */
	public static boolean isNetworkConnected(Context ctx) {
		return isNetworkAvailable(ctx);
	}

	/**
	 * 取移动网络(wap接入点)的代理设置，wifi下不使用代理
	 * @param ctx 安卓上下文
	 * @return 代理设置，没有时为null
	 */
	private static ProxyInfo getProxyInfo(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
			return null;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			ProxyInfo proxyInfo = cm.getDefaultProxy();
			if (proxyInfo == null || proxyInfo.getHost() == null || proxyInfo.getHost().length() == 0
					|| proxyInfo.getPort() <= 0) {
				return null;
			}
			return proxyInfo;
		} catch (Exception e) {
			Logger2.warn(LOG_TAG, "getProxyInfo", "获取代理设置出错：" + e.getMessage());
			return null;
		}
	}

	/**
	 * 当前接入点是否使用http代理（如cmwap、uniwap、ctwap）
	 * @param ctx 安卓上下文
	 */
	public static boolean isProxyEnabled(Context ctx) {
		return getProxyInfo(ctx) != null;
	}

	/**
	 * 取代理主机
	 * @param ctx 安卓上下文
	 * @return 代理主机，没有代理时为null
	 */
	public static String getProxyHost(Context ctx) {
		ProxyInfo proxyInfo = getProxyInfo(ctx);
		return proxyInfo == null ? null : proxyInfo.getHost();
	}

	/**
	 * 取代理端口
	 * @param ctx 安卓上下文
	 * @return 代理端口，没有代理时为-1
	 */
	public static int getProxyPort(Context ctx) {
		ProxyInfo proxyInfo = getProxyInfo(ctx);
		return proxyInfo == null ? -1 : proxyInfo.getPort();
	}

	/**
	 * 取代理
	 * @param ctx 安卓上下文
	 * @return 代理，没有代理时为null
	 */
	public static HttpHost getProxy(Context ctx) {
		ProxyInfo proxyInfo = getProxyInfo(ctx);
		return proxyInfo == null ? null : new HttpHost(proxyInfo.getHost(), proxyInfo.getPort());
	}

	/**
	 * 取网络名称：wifi时为"wifi"，移动网络时为接入点名称（如"cmwap"）
	 * @param ctx 安卓上下文
	 * @return 网络名称，无网络时为null
	 */
	public static String getApnName(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		if (info == null) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		String apn = info.getExtraInfo();
		if (apn == null || apn.length() == 0) {
			apn = info.getTypeName();
		}
		return apn == null ? null : apn.toLowerCase();
	}

	/**
	 * 取网络类型，供H5页面使用
	 * @param ctx 安卓上下文
	 * @return "wifi"、"wap"（经代理的移动网络）、"net"（直连的移动网络）或"none"（无网络）
	 */
	public static Object getApnType(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		if (info == null || info.getState() != NetworkInfo.State.CONNECTED) {
			return TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		return isProxyEnabled(ctx) ? TYPE_WAP : TYPE_NET;
	}
}
