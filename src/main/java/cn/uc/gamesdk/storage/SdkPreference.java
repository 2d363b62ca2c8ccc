/*
 * Keeps SDK settings and login state in one private SharedPreferences file named by PREF_NAME,
 * with one key constant per value. The file is opened lazily: every accessor except edit() calls
 * initPreferences while the static reference is null, and that succeeds only once
 * AppUtils.getContext() returns a context. Getters fall back to a per-key default both when the
 * key is absent and when no preferences could be opened, and each setter writes a single key and
 * commits at once. clearLoginInfo resets the login keys together, and PackParamIni stores and
 * compares its config asset hash through setPackFileMd5 and getPackFileMd5.
 */
package cn.uc.gamesdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.util.StringUtils;

public class SdkPreference {
	/**
	 * 日志标签
	 */
	private static final String TAG = "SdkPreference";

	private static final String KEY_REX_LAST_UPDATE_TIME = "cn.uc.gamesdk.rex.lastupdatetime";
	
	private static final String KEY_REX_IS_DOWNLOADING = "cn.uc.gamesdk.rex.isdownloading";

	private static final String PREF_NAME = "cn.uc.gamesdk.pref";

	private static final String KEY_CMCC_LOGIN_RESULT = "cn.uc.gamesdk.cmcc.pay.loginresult";

	private static final String KEY_CMCC_DOWNLOAD_AUTH_TIME = "cn.uc.gamesdk.cmcc.download.authentication.time";

	private static final String KEY_SI = "cn.uc.gamesdk.si";

	private static final String KEY_APP_CACHE_POLICY = "cn.uc.gamesdk.appcachepolicy";

	private static final String KEY_REX_PROJ_DIR_SIZE = "cn.uc.gamesdk.lastrexprojdirsize";

	private static final String KEY_USER_ACCOUNT_TYPE = "cn.uc.gamesdk.useraccounttype";
	
	private static final String KEY_REX_DEFAULT_PACKAGE_LAST_PACK_TIME = "cn.uc.gamesdk.rexDefaultPackageLastPackTime";

	private static final String KEY_REX_CONFIG_OPTION = "cn.uc.gamesdk.rexconfigoption";

	private static final String KEY_ORIENT = "cn.uc.gamesdk.orient";

	private static final String KEY_CHANNEL_ID = "cn.uc.gamesdk.channelid";

	private static final String KEY_PACKFILE_MD5 = "cn.uc.gamesdk.setting.packfile.md5";

	private static final String KEY_LAST_LOGIN_UC_ACCOUNT = "cn.uc.gamesdk.lastLoginUCAccount";

	private static final String KEY_LAST_LOGIN_GAME_ACCOUNT = "cn.uc.gamesdk.lastLoginGameAccount";

	private static final String KEY_AUTO_LOGIN_STATE = "cn.uc.gamesdk.autoLoginState";

	private static final String KEY_FORCE_SHOW_LOGIN = "cn.uc.gamesdk.forceShowLogin";

	private static final String KEY_SYSTEM_CONFIG_MD5 = "cn.uc.gamesdk.systemConfigFile.md5";

	private static final String KEY_VERIFY_CODE = "cn.uc.gamesdk.verifyCode";

	/**
	 * Shared by every accessor; it stays null while AppUtils has no context, and each later access
	 * tries to open it again.
	 */
	private static SharedPreferences sharedPreferences = null;

	/**
	 * Synchronized and checked again inside, so concurrent first calls open the preferences once;
	 * the unsynchronized null checks in callers only skip the call.
	 */
	private static synchronized void initPreferences() {
		if (sharedPreferences == null && AppUtils.getContext() != null) {
			sharedPreferences = AppUtils.getContext().getSharedPreferences(
					PREF_NAME, Context.MODE_PRIVATE);
		}
	}

	public static boolean isRexDownloading() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// Returns false both when the flag was never written and when preferences are unavailable.
		return null != sharedPreferences 
				? sharedPreferences.getBoolean(KEY_REX_IS_DOWNLOADING, false) : false;
	}
	
	public static synchronized void setRexDownloading(boolean rexIsDownloading) {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// Setters call edit() without a null check, so AppUtils.getContext() must be non-null by
		// the time any setter first runs.
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_REX_IS_DOWNLOADING, rexIsDownloading);
		// commit() writes synchronously and its boolean result is discarded, so a failed write
		// goes unreported.
		editor.commit();
	}

	public static String getRexDefaultPackageLastPackTime() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// Returns "" when the key is missing but null when preferences could not be opened, so
		// callers must handle both.
		return null != sharedPreferences ? sharedPreferences.getString(
				KEY_REX_DEFAULT_PACKAGE_LAST_PACK_TIME, "") : null;
	}

	public static synchronized void setRexDefaultPackageLastPackTime(String lastPackTime) {
		if (sharedPreferences == null) {
			initPreferences();
		}
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_REX_DEFAULT_PACKAGE_LAST_PACK_TIME, lastPackTime);
		editor.commit();
	}
	public static long getRexLastUpdateTime() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// 0 means no update time has been recorded.
		return null != sharedPreferences ? sharedPreferences.getLong(
				KEY_REX_LAST_UPDATE_TIME, 0) : 0;
	}

	public static synchronized void setRexLastUpdateTime(long rexLastUpdateTime) {
		if (sharedPreferences == null) {
			initPreferences();
		}
		Editor editor = sharedPreferences.edit();
		editor.putLong(KEY_REX_LAST_UPDATE_TIME, rexLastUpdateTime);
		editor.commit();
	}

	/**
	 * 获得SharedPreferences.Editor实例
	 */
	public static Editor edit() {
		// Does not call initPreferences, so this returns null unless another accessor has already
		// opened the preferences; the caller must commit the returned editor.
		return sharedPreferences == null ? null : sharedPreferences.edit();
	}

	/**
	 * 设置移动下载认证时间
	 */
	public static synchronized void setCmccDownloadAuthTime(long timestamp) {
		if (sharedPreferences == null) {
			initPreferences();
		}

		Editor editor = sharedPreferences.edit();
		editor.putLong(KEY_CMCC_DOWNLOAD_AUTH_TIME, timestamp);
		editor.commit();
	}

	/**
	 * 获得移动下载认证时间
	 */
	public static long getCmccDownloadAuthTime() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		return null != sharedPreferences ? sharedPreferences.getLong(
				KEY_CMCC_DOWNLOAD_AUTH_TIME, 0) : 0;
	}

	/**
	 * 设置移动登陆的结果的json串
	 */
	public static synchronized void setCmccLoginResult(String jsonString) {
		if (sharedPreferences == null) {
			initPreferences();
		}

		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_CMCC_LOGIN_RESULT, jsonString);
		editor.commit();
	}

	/**
	 * 获得移动登陆的结果的json串
	 */
	public static String getCmccLoginResult() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// null when no login result was stored.
		return null != sharedPreferences ? sharedPreferences.getString(
				KEY_CMCC_LOGIN_RESULT, null) : null;
	}

	/**
	 * 判断SI是否有效
	 */
	public static boolean isSiValid() {
		// The check is left to StringUtils.isValid, including for the "" that clearLoginInfo
		// writes.
		String si = getSi();
		return StringUtils.isValid(si);
	}

	/**
	 * 设置SI的值
	 */
	public static synchronized void setSi(String si) {
		if (sharedPreferences == null) {
			initPreferences();
		}

		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SI, si);
		editor.commit();
	}

	/**
	 * 获得SI的值
	 */
	public static String getSi() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		return null != sharedPreferences ? sharedPreferences.getString(KEY_SI,
				null) : null;
	}

	/**
	 * 设置用户帐号的类型
	 */
	public static synchronized void setUserAccountType(int type) {
		if (sharedPreferences == null) {
			initPreferences();
		}

		Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_USER_ACCOUNT_TYPE, type);
		editor.commit();
	}

	/**
	 * 获得用户帐号的类型
	 */
	public static int getUserAccountType() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// 0 is both the default and the value clearLoginInfo writes, so a reset account type and
		// one never set read the same.
		return null != sharedPreferences ? sharedPreferences.getInt(
				KEY_USER_ACCOUNT_TYPE, 0) : 0;
	}

	/**
	 * 设置游戏应用缓存策略
	 */
	public static void setAppCachePolicy(int appCachePolicy) {
		// Unlike most setters this one is not synchronized, so its writes are not serialized with
		// theirs.
		if (sharedPreferences == null) {
			initPreferences();
		}

		Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_APP_CACHE_POLICY, appCachePolicy);
		editor.commit();
	}

	/**
	 * 获得游戏应用的缓存策略
	 */
	public static int getAppCachePolicy() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		return null != sharedPreferences ? sharedPreferences.getInt(
				KEY_APP_CACHE_POLICY, 0) : 0;
	}

	/**
	 * 设置最后一次资源更新后的资源目录的容量
	 */
	public static void setRexProjDirSize(long rexProjDirSize) {
		if (sharedPreferences == null) {
			initPreferences();
		}

		Editor editor = sharedPreferences.edit();
		editor.putLong(KEY_REX_PROJ_DIR_SIZE, rexProjDirSize);
		editor.commit();
	}

	/**
	 * 获得最后一次资源更新后的资源目录的容量
	 */
	public static long getRexProjDirSize() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// A stored 0 and a missing key both read as 0 here; hasRexProjDirSize tells them apart.
		return null != sharedPreferences ? sharedPreferences.getLong(
				KEY_REX_PROJ_DIR_SIZE, 0) : 0;
	}

	/**
	 * 验证最后一次资源更新后的资源目录的容量是否有值 若没有存储过数值，返回false; 若存储过数值，即便其值为0，返回true.
	 */
	public static boolean hasRexProjDirSize() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// contains() reports true for a stored value even when that value is 0.
		return null != sharedPreferences ? sharedPreferences
				.contains(KEY_REX_PROJ_DIR_SIZE) : false;
	}

	/**
	 * 设置渠道id
	 */
	public synchronized static void setChannelId(String value) {
		if (sharedPreferences == null) {
			initPreferences();
		}
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_CHANNEL_ID, value);
		editor.commit();
	}

	/**
	 * 获得渠道id
	 */
	public static String getChannelId() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// null when no channel id was stored but "" when preferences are unavailable; this value
		// is separate from PackParamIni.getChannelId, which reads the asset.
		return null != sharedPreferences ? sharedPreferences.getString(
				KEY_CHANNEL_ID, null) : "";
	}

	/**
	 * 设置资源服务配置信息
	 */
	public synchronized static void setRexConfigOption(String value) {
		if (sharedPreferences == null) {
			initPreferences();
		}
		Editor edit = sharedPreferences.edit();

		edit.putString(KEY_REX_CONFIG_OPTION, value);

		edit.commit();
	}

	/**
	 * 获得资源服务配置信息
	 */
	public static String getRexConfigOption() {
		if (sharedPreferences == null) {
			initPreferences();
		}

		// Same split: null for a missing key, "" without preferences.
		return (null != sharedPreferences) ? sharedPreferences.getString(
				KEY_REX_CONFIG_OPTION, null) : "";
	}

	/**
	 * 存储游戏界面的显示方向值
	 */
	public static void setOrient(String orient) {
		if (sharedPreferences == null) {
			initPreferences();
		}

		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_ORIENT, orient);
		editor.commit();
	}

	/**
	 * 判断游戏界面的显示方向SharedPreferences中是否有值
	 */
	public static boolean hasOrient() {
		if (sharedPreferences == null) {
			initPreferences();
		}

		// Lets callers tell a stored orientation from the "P" fallback that getOrient returns.
		return null != sharedPreferences ? sharedPreferences.contains(KEY_ORIENT)
				: false;
	}

	/**
	 * 获取游戏界面的显示方向值
	 */
	public static String getOrient() {
		if (sharedPreferences == null) {
			initPreferences();
		}

		// "P" is returned both for a missing key and when preferences are unavailable.
		return null != sharedPreferences ? sharedPreferences.getString(
				KEY_ORIENT, "P") : "P";
	}

	/**
	 * 设置当前的打包文件的md5
	 */
	public static synchronized void setPackFileMd5(String packFileMd5) {
		if (sharedPreferences == null) {
			initPreferences();
		}

		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_PACKFILE_MD5, packFileMd5);
		editor.commit();
	}

	/**
	 * 获得当前保存的打包渠道文件的md5
	 */
	public static String getPackFileMd5() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// A null here makes PackParamIni.hasPackFileChanged report a change.
		return sharedPreferences != null ? sharedPreferences.getString(
				KEY_PACKFILE_MD5, null) : null;
	}

	/**
	 * 设置最后一次登录UC账号
	 */
	public static synchronized void setLastLoginUcAccount(String lastLoginAccount) {
		if (sharedPreferences == null) {
			initPreferences();
		}
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_LAST_LOGIN_UC_ACCOUNT, lastLoginAccount);
		editor.commit();
	}

	/**
	 * 获得最后一次登录UC账号
	 */
	public static String getLastLoginUcAccount() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// "" for a missing key, but null when preferences are unavailable.
		return sharedPreferences != null ? sharedPreferences.getString(
				KEY_LAST_LOGIN_UC_ACCOUNT, "") : null;
	}

	/**
	 * 设置最后一次登录游戏帐号
	 */
	public static synchronized void setLastLoginGameAccount(String lastGameAccount) {
		if (sharedPreferences == null) {
			initPreferences();
		}
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_LAST_LOGIN_GAME_ACCOUNT, lastGameAccount);
		editor.commit();
	}

	/**
	 * 获得最后一次登录游戏帐号
	 */
	public static String getLastLoginGameAccount() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		return sharedPreferences != null ? sharedPreferences.getString(
				KEY_LAST_LOGIN_GAME_ACCOUNT, "") : null;
	}

	/**
	 * 设置是否开启账号自动登录
	 */
	public static synchronized void setAutoLoginState(boolean autoLoginState) {
		if (sharedPreferences == null) {
			initPreferences();
		}
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_AUTO_LOGIN_STATE, autoLoginState);
		editor.commit();
	}

	/**
	 * 根据传入的参数accountType：0UC账号类型，1游戏账号类型
	 * 
	 * @param accountType
	 */
	public static String getAccountByType(int accountType) {
		// Types other than 0 and 1 return ""; types 0 and 1 may return null when preferences are
		// unavailable.
		String account = "";
		switch (accountType) {
		case 0:
			account = getLastLoginUcAccount();
			break;
		case 1:
			account = getLastLoginGameAccount();
			break;
		default:
			break;
		}
		return account;
	}

	/**
	 * 获取账号自动登录状态 (默认为true)
	 */
	public static boolean getAutoLoginState() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// Defaults to true, the same value clearLoginInfo restores.
		return sharedPreferences != null ? sharedPreferences.getBoolean(
				KEY_AUTO_LOGIN_STATE, true) : true;
	}

	/**
	 * 设置是否强制进入登录框
	 */
	public synchronized static void setForceShowLogin(boolean forceShowLogin) {
		if (sharedPreferences == null) {
			initPreferences();
		}
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_FORCE_SHOW_LOGIN, forceShowLogin);
		editor.commit();
	}

	/**
	 * 获取是否强制进入登录框(默认false)
	 */
	public static boolean getForceShowLogin() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// Defaults to false, the same value clearLoginInfo writes.
		return sharedPreferences != null ? sharedPreferences.getBoolean(
				KEY_FORCE_SHOW_LOGIN, false) : false;
	}

	/**
	 * 缓存系统配置文件的MD5值
	 */
	public synchronized static void setSystemConfigMd5(String md5) {
		if (sharedPreferences == null) {
			initPreferences();
		}
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SYSTEM_CONFIG_MD5, md5);
		editor.commit();
	}

	/**
	 * 获取系统配置文件的MD5值
	 */
	public static String getSystemConfigMd5() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		return sharedPreferences != null ? sharedPreferences.getString(
				KEY_SYSTEM_CONFIG_MD5, null) : null;
	}

	/**
	 * 设置验证码
	 */
	public synchronized static void setVerifyCode(String verifyCode) {
		if (sharedPreferences == null) {
			initPreferences();
		}
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_VERIFY_CODE, verifyCode);
		editor.commit();
	}

	/**
	 * 获取验证码
	 */
	public static String getVerifyCode() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// "" for a missing key, null without preferences.
		return sharedPreferences != null ? sharedPreferences.getString(
				KEY_VERIFY_CODE, "") : null;
	}

	/**
	 * 清除保存的登录信息
	 */
	public static void clearLoginInfo() {
		if (sharedPreferences == null) {
			initPreferences();
		}
		// Unlike the setters, this checks for null and does nothing when preferences are
		// unavailable.
		if (sharedPreferences != null) {
			Editor editor = sharedPreferences.edit();
			// Keys are overwritten rather than removed, and all six changes go out in one commit;
			// apart from SI, written as "" while its getter defaults to null, each value equals
			// its getter's default for a missing key.
			editor.putString(KEY_SI, "");
			editor.putInt(KEY_USER_ACCOUNT_TYPE, 0);
			editor.putString(KEY_LAST_LOGIN_UC_ACCOUNT, "");
			editor.putString(KEY_LAST_LOGIN_GAME_ACCOUNT, "");
			editor.putBoolean(KEY_AUTO_LOGIN_STATE, true);
			editor.putBoolean(KEY_FORCE_SHOW_LOGIN, false);
			editor.commit();
		}
	}

}
