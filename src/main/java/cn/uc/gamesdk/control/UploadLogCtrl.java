package cn.uc.gamesdk.control;

import cn.uc.gamesdk.log.LogType;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.ApiClient;
import cn.uc.gamesdk.params.ParamKeys;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.util.ZipUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk日志上传：按基础配置(system.config)的log设置，把Logger2保存的日志压缩加密后上传到"system.sdklog"
 */
public class UploadLogCtrl {
	private static final String TAG = "UploadLogCtrl";

	/** 日志上传服务 */
	private static final String SERVICE_SDK_LOG = "system.sdklog";

	/**
	 * 上传哪些类型的日志：按{@link LogType}的序号取位（1 - DEBUG，2 - WARN，4 - ERROR，8 - UPDATE，16 - STAT），0为不上传
	 */
	private static int uploadFlags = 0;

	/** 是否正在上传 */
	private static boolean uploading = false;

	/**
	 * 设置上传的日志类型
	 * @param flags 0为关闭上传，否则为基础配置中log.level的类型位
	 */
	public static synchronized void setLogUploadFlags(int flags) {
		uploadFlags = flags;
	}

	/**
	 * 设置每种日志保存（即每次上传）的大小上限
	 * @param size 大小(KB)
	 */
	public static void setLogLimitSize(int size) {
		Logger2.setLimitSize(size);
	}

	/**
	 * 在后台线程上传日志，上传成功的类型从本地清除
	 */
	public static void startUpload() {
		final int flags;
		synchronized (UploadLogCtrl.class) {
			if (uploadFlags == 0 || uploading) {
				return;
			}
			uploading = true;
			flags = uploadFlags;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					for (LogType type : LogType.values()) {
						if ((flags & (1 << type.ordinal())) != 0) {
							upload(type);
						}
					}
				} catch (Exception e) {
					Logger2.warn(TAG, "startUpload", "上传日志出错", e);
				} finally {
					synchronized (UploadLogCtrl.class) {
						uploading = false;
					}
				}
			}
		}, "UploadLogThread").start();
	}

	/**
	 * 上传一种日志
	 */
	private static void upload(LogType type) throws JSONException {
		String content = Logger2.getLogs(type);
		if (StringUtils.isEmpty(content)) {
			return;
		}
		JSONObject data = new JSONObject();
		data.put(ParamKeys.LOG_TYPE, type.name().toLowerCase());
		data.put(ParamKeys.CONTENT, ZipUtil.compress(content));
		SdkResponse response = ApiClient.request(null, SERVICE_SDK_LOG, data.toString());
		if (response.isSuccess()) {
			Logger2.clearLogs(type);
		} else {
			Logger2.debug(TAG, "upload", type + " 日志上传失败：" + response.getCode());
		}
	}
}
