/*
 * Fetches the SDK's base configuration from the server, caches it in a local JSON file whose MD5
 * is kept in preferences, and applies its fields to global settings: rate limits, tip timings,
 * login UI type, feature switches, host URLs, trust domains, log upload, web cache policy and si.
 * fetchSystemConfig requests the data and, on success, parseSystemConfig writes the cache file on
 * a background thread and then applies it. reloadLocalConfig applies the cached file instead, or
 * the bundled asset when the cache is missing or its MD5 differs from the stored one. A static
 * state field tracks idle, requesting and done, and waitForSystemConfig blocks on a lock that the
 * async loader's pending callback notifies once its fetch ends.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.common.Callback;
import cn.uc.gamesdk.common.ClientConfigHelper;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.FeatureFlags;
import cn.uc.gamesdk.bridge.TrustDomain;
import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.config.parser.RexController;
import cn.uc.gamesdk.crypto.Md5Util;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.ApiClient;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.server.data.SystemConfigData;
import cn.uc.gamesdk.storage.PackParamIni;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.FileUtil;
import cn.uc.gamesdk.util.IoUtil;
import cn.uc.gamesdk.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemConfigManager {

	// 日志标签
	private static final String TAG = "SystemConfigCtrl";
	// 当前处于空闲状态
	private static final int STATE_IDLE = 0;
	// 当前状态为正在请求基础配置
	private static final int STATE_REQUESTING = 1;
	// 当前状态为已完成基础配置请求
	private static final int STATE_DONE = 2;
	// 基础配置本地文件名称
	private static final String CONFIG_FILE_NAME = "uc_systemConfig.json";
	// 基础配置本地缓存文件全路径名称
	private static final String LOCAL_CONFIG_PATH = GlobalVars.appContext.getFilesDir().getAbsolutePath() + File.separator + CONFIG_FILE_NAME;
	// 基础配置内置文件相对路径(ucgamesdk/config/uc_systemConfig.json)
	private static final String CONFIG_RELATIVE_PATH = "ucgamesdk" + File.separator + "config" + File.separator + CONFIG_FILE_NAME;
	// 当前状态
	private static volatile int state = STATE_IDLE;
	// 同步锁
	private static Object lock = new Object();
	// 异步等待回调接口
	private static volatile Callback<Boolean> pendingCallback = null;

	/**
	 * 阻塞等待基础配置请求结果
	 * @return true - 有si; false- 无si
	 */
	public static synchronized boolean waitForSystemConfig() {
		// If si is already valid the method returns at once; otherwise it either waits for an
		// in-flight request or fetches synchronously. Being synchronized, it lets only one caller
		// at a time install the lock and callback.
		boolean isExistSi;
		if(SdkPreference.isSiValid()) {
			isExistSi = true;
		} else {
			Logger2.debug(TAG, "waitSystemConfigResult", "尚未获得si");
			if(SystemConfigManager.isRequesting()) {
				try {
					Logger2.debug(TAG, "waitSystemConfigResult", "SystemConfig 请求正在进行中");
					// A fresh lock and callback are installed before waiting; the thread started
					// by loadSystemConfigAsync calls pendingCallback after its fetch, and that
					// callback notifies this lock.
					lock = new Object();
					pendingCallback = new Callback () {
						public void callback(Object object) {
							onResult((Boolean)object);
						}
						public void onResult(Boolean isSuccess) {
							synchronized (lock) {
								lock.notify();
							}
						}
					};
					synchronized (lock) {
						// Checking again while holding the lock skips the wait if the request
						// ended in the meantime; since the callback also notifies under this lock,
						// it cannot fire between this check and wait().
						if(SystemConfigManager.isRequesting()) {
							lock.wait();
						}
					}
					// If the awaited request still produced no si, a second request runs
					// synchronously on this thread.
					if(!SdkPreference.isSiValid()) {
						// 等待结束后仍无si，则直接发起系统配置请求
						fetchSystemConfig();
					}
				} catch (Exception e) {
					Logger2.error(TAG, "waitSystemConfigResult", "INNER", e.getMessage(), e, 3);
				}

			} else { // 未正在请求系统配置

				Logger2.debug(TAG, "waitSystemConfigResult", "没有正在进行的 SystemConfig 请求");

				// 即使没有请求正在进行，也直接发起请求
				fetchSystemConfig();
			}
			// The result is re-read from preferences, so it reflects whichever fetch stored si.
			isExistSi = SdkPreference.isSiValid();
			Logger2.debug(TAG, "waitSystemConfigResult", "已完成 SystemConfig 请求, isExistSi=" + isExistSi);
		}

		return isExistSi;
	}

	/**
	 * 异步加载基础配置
	 */
	public static void loadSystemConfigAsync() {
		// The thread runs the fetch, then fires the waiter's callback if one was installed;
		// clearing the field afterwards means a later load will not notify the same callback
		// again.
		Thread asyncSystemConfigThread = new Thread("asyncSystemConfigThread") {
			public void run() {
				SystemConfigManager.fetchSystemConfig();
				if(pendingCallback != null) {
					pendingCallback.callback(true);
					pendingCallback = null;
				}
			}
		};
		asyncSystemConfigThread.start();
	}

	/**
	 * 拉取基础配置
	 */
	public static void fetchSystemConfig() {
		// State is set to REQUESTING before the request and to DONE after it whether or not the
		// request succeeded, so waiters are released on failure too.
		SystemConfigManager.state  = SystemConfigManager.STATE_REQUESTING;
		// 初始化 "systemConfig" 请求数据
		SystemConfigData configData = new SystemConfigData();
		// The debug flag sent with the request follows GlobalVars.loginInProgress, the same flag
		// that selects host_debug in parseHostConfig.
		configData.setDebug(GlobalVars.loginInProgress);

		//判断安装包配置是否变更
		boolean isPackFileChanged = PackParamIni.hasPackFileChanged(AppUtils.getContext());
		// isPackFileChanged is passed to the request, and on success the pack file MD5 is saved,
		// so the next fetch reports no change unless the pack file changes again.
		SdkResponse resp = ApiClient.request(UrlConfig.getHostUrl(), "system.config", configData, isPackFileChanged);
		// 请求成功
		if(resp.isSuccess()) {
			//配置文件有变更，更新md5
			if (isPackFileChanged) {
				PackParamIni.savePackFileMd5();
			}
			parseSystemConfig(resp);
			int initUpdateFreq = resp.getUpdateFreq();
			// A download check runs only when the response's update frequency is 0 and
			// RexController is ready.
			if(0 == initUpdateFreq && RexController.rexReady) {
				RexController.checkDownload(initUpdateFreq, false);
			}
		}

		state  = SystemConfigManager.STATE_DONE;
	}

	/**
	 * 解析基础配置
	 * @param {@link SdkResponse}
	 */
	private static void parseSystemConfig(SdkResponse resp) {
		try{
			// A data value that is not a JSONObject throws here, and the exception is caught and
			// logged below. The cache write runs on its own thread, so config is applied without
			// waiting for disk I/O.
			JSONObject dataJsonObj = (JSONObject) resp.getData();
			// 写入缓存文件
			writeLocalConfigFile(dataJsonObj);
			// 设置各项基础配置参数
			applySystemConfig(dataJsonObj);
		} catch (Exception e) {
			Logger2.error(TAG, "parseSystemConfig", "json", "数据解析错误", e, 3);
		}
	}

	/**
	 * 应用各项基础配置信息
	 * @param {@link JSONObject} dataJsonObj
	 */
	private static void applySystemConfig(JSONObject dataJsonObj) {
		try {
			if(null == dataJsonObj) {
				Logger2.error(TAG, "setSystemConfig", "resource", "systemConfig 返回的data为null", null, 63);
			} else {
				JSONObject clientConfigJsonObj;
				// Nested "clientConfig" data is used when present; otherwise the top-level data is
				// treated as the client config, so both flat and nested responses work. Each
				// parser below prefers the clientConfig key and falls back to the data key.
				if(dataJsonObj.has("clientConfig")) {
					clientConfigJsonObj = dataJsonObj.optJSONObject("clientConfig");

				} else {
					clientConfigJsonObj = dataJsonObj;
				}

				// 解析"clientConfig"字段
				parseClientConfig(clientConfigJsonObj);

				// 解析"host"字段
				parseHostConfig(dataJsonObj, clientConfigJsonObj);

				// 解析"trustDomain"字段
				parseTrustDomainConfig(dataJsonObj, clientConfigJsonObj);
				// 解析"log"字段
				parseLogConfig(dataJsonObj, clientConfigJsonObj);

				// 解析"appCache"字段
				parseAppCacheConfig(dataJsonObj, clientConfigJsonObj);

				// 解析"si"字段
				parseSiConfig(dataJsonObj);
			}
		} catch (Exception e) {
			Logger2.error(TAG, "setSystemConfig", "json", dataJsonObj.toString(), null, 62);
		}
	}

	/**
	 * 解析"clientConfig"字段
	 * @param {@link JSONObject} clientConfigJsonObj
	 * @throws JSONException
	 */
	private static void parseClientConfig(JSONObject clientConfigJsonObj) throws JSONException {
		// 给ClientConfigHelper对象进行初始化
		ClientConfigHelper.init(clientConfigJsonObj);

		// 获取基础配置字段"apiLimitPeriod"的值
		if(clientConfigJsonObj.has("apiLimitPeriod")) {
			// A value overwrites the global only when present and positive; for example,
			// apiLimitPeriod 0 is logged with code 62 and the previous period is kept. The same
			// rule applies to each numeric field below.
			int apiLimitPeriod = clientConfigJsonObj.optInt("apiLimitPeriod", GlobalVars.apiLimitPeriod);
			if(apiLimitPeriod > 0) {
				GlobalVars.apiLimitPeriod = apiLimitPeriod;
			} else {
				Logger2.error(TAG, "parseClientConfig", "json", "apiLimitPeriod = " + apiLimitPeriod, null, 62);
			}
		}

		// 获取基础配置字段"apiLimitCount"的值
		if(clientConfigJsonObj.has("apiLimitCount")) {
			int apiLimitCount = clientConfigJsonObj.optInt("apiLimitCount", GlobalVars.apiLimitCount);
			if(apiLimitCount > 0) {
				GlobalVars.apiLimitCount = apiLimitCount;
			} else {
				Logger2.error(TAG, "parseClientConfig", "json", "apiLimitCount = " + apiLimitCount, null, 62);
			}
		}

		//设置msg服务器地址
		if (clientConfigJsonObj.has("msg")) {
			String defaultMsgUrl = UrlConfig.getMsgUrl();
			// optString falls back to the current msg URL, so a non-string value leaves it
			// unchanged.
			UrlConfig.setMsgUrl(clientConfigJsonObj.optString("msg", defaultMsgUrl));
		}

		// 获取基础配置字段"firstTipsDispalyTime"的值
		if(clientConfigJsonObj.has("firstTipsDispalyTime")) {
			int firstTipsDisplayDelay = clientConfigJsonObj.optInt("firstTipsDispalyTime", GlobalVars.firstTipsDisplayDelay);
			if(firstTipsDisplayDelay > 0) {
				GlobalVars.firstTipsDisplayDelay = firstTipsDisplayDelay;
			} else {
				Logger2.error(TAG, "parseClientConfig", "json", "firstTipsDispalyTime = " + firstTipsDisplayDelay, null, 62);
			}
		}

		// 获取基础配置字段"getTipsInfoTime"的值
		if(clientConfigJsonObj.has("getTipsInfoTime")) {
			int getTipsInfoDelay = clientConfigJsonObj.optInt("getTipsInfoTime", GlobalVars.tipsFetchDelay);
			if(getTipsInfoDelay > 0) {
				GlobalVars.tipsFetchDelay = getTipsInfoDelay;
			} else {
				Logger2.error(TAG, "parseClientConfig", "json", "getTipsInfoTime = " + getTipsInfoDelay, null, 62);
			}
		}

		// 获取基础配置字段"tipsShowBlankPeriod"的值
		if(clientConfigJsonObj.has("tipsShowBlankPeriod")) {
			int tipsShowInterval = clientConfigJsonObj.optInt("tipsShowBlankPeriod", GlobalVars.tipsShowBlankPeriod);
			if(tipsShowInterval > 0) {
				GlobalVars.tipsShowBlankPeriod = tipsShowInterval;
			} else {
				Logger2.error(TAG, "parseClientConfig", "json", "tipsShowBlankPeriod = " + tipsShowInterval, null, 62);
			}
		}

		// 获取基础配置字段"loginUISwitchByUC"的值
		if (clientConfigJsonObj.has("loginUISwitchByUC")) {
			int loginUiResponse = clientConfigJsonObj.optInt("loginUISwitchByUC", 0);
			// The received number is compared with enum ordinals: a value equal to USE_STANDARD's
			// or USE_WIDGET's ordinal picks that type, and any other number picks DEFAULT.
			if (UCLoginFaceType.USE_STANDARD.ordinal() == loginUiResponse) {
				GlobalVars.registerFaceType = UCLoginFaceType.USE_STANDARD;
			} else if (UCLoginFaceType.USE_WIDGET.ordinal() == loginUiResponse) {
				GlobalVars.registerFaceType = UCLoginFaceType.USE_WIDGET;
			} else {
				GlobalVars.registerFaceType = UCLoginFaceType.DEFAULT;
			}
		}

		parseSwitchConfig(clientConfigJsonObj);
	}

	/**
	 * 处理"switch"数据携带信息
	 * @param {@link JSONObject} clientConfigJsonObj
	 */
	private static void parseSwitchConfig(JSONObject clientConfigJsonObj) throws JSONException {
		// Each array element must be a JSONObject, or the cast throws to applySystemConfig's
		// catch. For disableDeviceVerify, 1 gives true and 0 gives false; any other value, such as
		// 5, gives false and is logged. If several elements carry the key, the last one wins.
		if (clientConfigJsonObj.has("switch")) {
			JSONArray switchArray = clientConfigJsonObj.getJSONArray("switch");
			for (int index = 0; index < switchArray.length(); index++) {
				JSONObject switchObject = (JSONObject) switchArray.get(index);
				if (switchObject.has("disableDeviceVerify")) {
					int value = switchObject.optInt("disableDeviceVerify", 0);
					if (value == 0 || value == 1) {
						FeatureFlags.putFlag("disableDeviceVerify", value != 0);
					} else {
						FeatureFlags.putFlag("disableDeviceVerify", false);
						Logger2.error(TAG, "parseSwitchConfig", "json", "disableDeviceVerify = " + value, null, 62);
					}
				}
			}
		}
	}

	/**
	 * 解析"host"字段
	 * @param {@link JSONObject} dataJsonObj
	 * @param {@link JSONObject} clientConfigJsonObj
	 * @throws JSONException
	 */
	private static void parseHostConfig(JSONObject dataJsonObj, JSONObject clientConfigJsonObj) throws JSONException {
		JSONArray hostJsonArr;
		// From clientConfig the array is read with getJSONArray, which throws if the value is not
		// an array; from data optJSONArray returns null instead.
		if(clientConfigJsonObj.has("host")) {
			hostJsonArr = clientConfigJsonObj.getJSONArray("host");
		} else {
			hostJsonArr = dataJsonObj.optJSONArray("host");
		}

		// 测试环境需要使用不同的通讯地址
		if(GlobalVars.loginInProgress) {
			// While loginInProgress is set, host_debug replaces whichever host array was chosen
			// above.
			if(clientConfigJsonObj.has("host_debug")) {
				Logger2.debug(TAG, "parseHostConfig", "使用hostDebug参数");
				hostJsonArr = clientConfigJsonObj.getJSONArray("host_debug");
			}
		}

		// With no host array the previously stored scope URLs stay untouched.
		if(hostJsonArr == null) {
			return;
		}
		// 使用读过来的数据刷新静态变量集合
		UrlConfig.clearScopeUrls();
		for(int i = 0, len = hostJsonArr.length(); i < len; i++) {
			JSONObject hostJsonObj = hostJsonArr.getJSONObject(i);
			// Each entry needs string "scope" and "url" values; a missing one throws mid-loop,
			// leaving only the entries already put after the clear.
			UrlConfig.putScopeUrl(hostJsonObj.getString("scope"), hostJsonObj.getString("url"));
		}
	}

	/**
	 * 解析"trustDomain"字段
	 * @param {@link JSONObject} dataJsonObj
	 * @param {@link JSONObject} clientConfigJsonObj
	 * @throws JSONException
	 */
	private static void parseTrustDomainConfig(JSONObject dataJsonObj, JSONObject clientConfigJsonObj) throws JSONException {
		JSONArray trustDomainJsonArr;
		if(clientConfigJsonObj.has("trustDomain")) {
			trustDomainJsonArr = clientConfigJsonObj.optJSONArray("trustDomain");
		} else {
			trustDomainJsonArr = dataJsonObj.optJSONArray("trustDomain");
		}

		// An empty array still clears the list, leaving no trusted domains.
		if(trustDomainJsonArr != null) {
			// 仅在取得新数据时才清空历史数据
			TrustDomain.trustDomainList.clear();
			for(int j = 0, len = trustDomainJsonArr.length(); j < len; j++) {
				TrustDomain.trustDomainList.add(trustDomainJsonArr.getString(j));
			}
		}
	}

	/**
	 * 解析"log"字段
	 * @param {@link JSONObject} dataJsonObj
	 * @param {@link JSONObject} clientConfigJsonObj
	 * @throws JSONException
	 */
	private static void parseLogConfig(JSONObject dataJsonObj, JSONObject clientConfigJsonObj) throws JSONException {
		JSONObject logCfg;
		if(clientConfigJsonObj.has("log")) {
			logCfg = clientConfigJsonObj.optJSONObject("log");

		} else {
			logCfg = dataJsonObj.optJSONObject("log");
		}

		Logger2.debug(TAG, "parseLogConfig", "logCfg = " + (null != logCfg ? logCfg.toString() : ""));

		if(null != logCfg) {
			// The defaults are size 10, upload 1 and level 0. upload 0 sets the flags to 0;
			// otherwise the flags take the level, so upload 1 with level 3 sets 3. Upload starts
			// each time a log block is applied.
			int size = logCfg.optInt("size", 10);
			int upload = logCfg.optInt("upload", 1);
			int level = logCfg.optInt("level", 0);
			if(upload == 0) {
				UploadLogCtrl.setLogUploadFlags(upload);
			} else {
				UploadLogCtrl.setLogUploadFlags(level);
			}
			UploadLogCtrl.setLogLimitSize(size);
			//开始上传日志
			UploadLogCtrl.startUpload();
		}
	}

	/**
	 * 解析"appCache"字段
	 * @param {@link JSONObject} dataJsonObj
	 * @param {@link JSONObject} clientConfigJsonObj
	 * @throws JSONException
	 */
	private static void parseAppCacheConfig(JSONObject dataJsonObj, JSONObject clientConfigJsonObj) throws JSONException {
		// The policy is applied only when data has "appCache"; a clientConfig value then overrides
		// it. When clientConfig is the data object itself, both reads give the same value.
		if(dataJsonObj.has("appCache")) {
			int appCachePolicy = dataJsonObj.optInt("appCache", 0);
			if(clientConfigJsonObj.has("appCache")) {
				appCachePolicy = clientConfigJsonObj.optInt("appCache", 0);
			}

			Logger2.debug(TAG, "parseAppCacheConfig", "appCache = " + appCachePolicy);
			SdkPreference.setAppCachePolicy(appCachePolicy);

			//清除webview缓存
			if(appCachePolicy == 1) {
				// Only policy 1 clears the WebView cache; a failure is logged and does not stop
				// the remaining parsing.
				try {
					WebBridge.clearWebviewCache(AppUtils.getContext());
				} catch (Exception e) {
					Logger2.error(TAG, "parseAppCacheConfig", "INNER", e.getMessage(), e, 3);
				}

			}
		}
	}

	/**
	 * 解析"si"字段
	 * @param {@link JSONObject} dataJsonObj
	 */
	private static void parseSiConfig(JSONObject dataJsonObj) {
		// 仅在本地尚无有效si时设置
		if(!SdkPreference.isSiValid()) {
			// An empty or missing si is ignored, and an existing valid si is never replaced.
			String si = dataJsonObj.optString("si", "");
			if(StringUtils.isNotEmpty(si)) {
				SdkPreference.setSi(si);
			}
		}
	}

	/**
	 * 从本地文件中加载基础配置并应用
	 */
	public static void reloadLocalConfig() {
		// When no config can be read, isInitSuccess is set to false and no settings change.
		JSONObject dataJsonObj = readLocalConfigFile();
		if( dataJsonObj != null ) {
			applySystemConfig(dataJsonObj);
		} else {
			GlobalVars.isInitSuccess = false;
		}
	}

	/**
	 * 读取基础配置文件
	 * @return {@link JSONObject}，如果为null，控制器读取失败
	 */
	private static JSONObject readLocalConfigFile() {
		JSONObject json = null;
		InputStream inputStream = null;
		String configContent = "";
		try {
			// A missing cache file or an MD5 mismatch means the cache can't be used, so the
			// bundled asset is read; otherwise the cache file is read.
			if(isLocalConfigModified()) {
				//从assets
				inputStream = AppUtils.openAsset(CONFIG_RELATIVE_PATH);
			} else {
				//从本地缓存文件
				inputStream = new FileInputStream(new File(LOCAL_CONFIG_PATH));
			}
			// A null stream gives a null result, which reloadLocalConfig treats as a failed load.
			if(null == inputStream) {
				return json;
			}
			// The bytes are turned into a string with Md5Util.bytesToString and then parsed; on a
			// parse error the logged message includes this content.
			configContent = Md5Util.bytesToString(IoUtil.toByteArray(inputStream));
			json = new JSONObject(configContent);
		} catch (FileNotFoundException e) {
			Logger2.error(TAG, "readLocalFile", "io", CONFIG_FILE_NAME + " 文件不存在", e, 2);
		} catch (IOException e) {
			Logger2.error(TAG, "readLocalFile", "io", CONFIG_FILE_NAME + " 文件不存在", e, 2);
		} catch (JSONException e) {
			Logger2.error(TAG, "readLocalFile", "json", "读取" + CONFIG_FILE_NAME + "文件后，转换成JSON对象错误，转化前的内容为 = " + configContent, null, 2);
		} finally {
			try {
				if(inputStream != null){
					inputStream.close();
				}
			} catch (IOException e) {
				Logger2.warn(TAG, "readLocalFile", "关闭文件流时出现异常");
			}
		}

		return json;
	}

	/**
	 * 判断基础配置文件在上次使用后有没有被修改
	 * @return true - 变更，应重新加载
	 */
	private static boolean isLocalConfigModified() {
		// The default is true, so a missing cache file counts as modified and sends
		// readLocalConfigFile to the asset.
		boolean isConfigChanged = true;
		File localSystemConfigFile = new File(LOCAL_CONFIG_PATH);
		FileInputStream fis = null;
		if(localSystemConfigFile.exists()) {
			try {
				fis = new FileInputStream(localSystemConfigFile);
				String newMd5 = Md5Util.md5(fis);
				String localMd5 = SdkPreference.getSystemConfigMd5();
				// Only an MD5 of the file on disk equal to the one stored at write time marks it
				// unchanged.
				if(StringUtils.isEqual(newMd5, localMd5))
				{
					isConfigChanged = false;
				}
			} catch (FileNotFoundException e) {
				Logger2.debug(TAG, "isFileModified", LOCAL_CONFIG_PATH + "文件不存在");
			} finally {
				try {
					if(fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					Logger2.warn(TAG, "isFileModified", "关闭文件流时出现异常");
				}
			}
		}
		return isConfigChanged;
	}

	/**
	 * 将服务端返回的配置情况写入本地文件
	 * @param {@link JSONObject} dataJson
	 */
	public static void writeLocalConfigFile(JSONObject dataJson) {
		// The thread writes the JSON, then hashes the file as written and stores the MD5, which
		// isLocalConfigModified later compares. If the file can't be opened for hashing it is
		// deleted, so the next read falls back to the asset.
		new Thread("writeToLocalFile") {
			public void run() {
				//将数据写入本地缓存文件
				FileUtil.writeStringToFile(LOCAL_CONFIG_PATH, dataJson.toString());
				FileInputStream fis = null;
				//获取写入文件的md5值，用于下次读取时判断文件有没有被修改
				try {
					fis = new FileInputStream(new File(LOCAL_CONFIG_PATH));
					String md5 = Md5Util.md5(fis);
					SdkPreference.setSystemConfigMd5(md5);
				} catch (FileNotFoundException e) {
					File localSystemConfigFile = new File(LOCAL_CONFIG_PATH);
					if (!localSystemConfigFile.delete()) {
						Logger2.error(TAG, "writeToLocalFile", "resource", LOCAL_CONFIG_PATH + "文件删除失败", e, 3);
					}
				} finally {
					try {
						if(null != fis) {
							fis.close();
						}
					} catch (IOException e) {
						Logger2.warn(TAG, "writeToLocalFile", "关闭文件流时出现异常");
					}
				}
			}
		}.start();
	}

	/**
	 * 判断系统配置是否正在进行中
	 * @return true - 正在请求
	 */
	private static boolean isRequesting() {
		// Reads the volatile state, so waiting threads see updates made by the fetching thread.
		return state == STATE_REQUESTING;
	}

}
