package cn.uc.gamesdk.common;

import org.json.JSONObject;

/**
 * 请求数据，转为请求包中的data对象
 */
public interface RequestData {

	/**
	 * 转为JSON对象
	 * @return data对象
	 */
	JSONObject toJsonObject();
}
