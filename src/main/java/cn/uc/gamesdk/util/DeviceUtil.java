/*
 * Reads device identifiers through the telephony and Wi-Fi system services. The IMEI, IMSI and MAC
 * getters catch any exception, print it and return an empty string. isSimReady has no such guard.
 */
package cn.uc.gamesdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceUtil {

	public static String getEmptyId(Context ctx) {

		return "";
	}

	public static String getImei(Context ctx) {
		String imei = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can itself return null, which is passed through. Only an exception keeps
			// the empty default.
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	public static String getImsi(Context ctx) {
		String imsi = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	public static String getMacAddress(Context ctx) {
		String macAddress = "";
		try {
			final WifiManager wifiMgr = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			// A missing Wi-Fi service or missing connection info leaves the result empty instead
			// of throwing.
			final WifiInfo info = wifiMgr == null ? null : wifiMgr
					.getConnectionInfo();
			if (null != info) {
				macAddress = info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	public static boolean isSimReady(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts. Absent, locked and every other SIM state return false.
		switch (telephonyManager.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			return true;
		default:
			return false;
		}
	}
}
