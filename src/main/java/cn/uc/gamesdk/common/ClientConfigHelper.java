package cn.uc.gamesdk.common;

import org.json.JSONObject;

/**
 * 保存基础配置(system.config)中的客户端配置clientConfig，供H5页面读取
 */
public class ClientConfigHelper {

	/** 最近一次的客户端配置 */
	private static JSONObject clientConfig = null;

	/**
	 * 保存客户端配置
	 * @param config 基础配置中的clientConfig对象
	 */
	public static synchronized void init(JSONObject config) {
		clientConfig = config;
	}

	/**
	 * 取客户端配置
	 * @return clientConfig对象，尚未取得基础配置时为null
	 */
	public static synchronized JSONObject getClientConfig() {
		return clientConfig;
	}
}
