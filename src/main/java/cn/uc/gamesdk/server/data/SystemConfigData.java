/*
 * Turns a debug flag into a JSON object with a single numeric "debug" key: 1 for true, 0 for
 * false. The flag is set at construction or later through setDebug; the no-argument constructor
 * starts it as false.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

/**
 * <p>远程服务调用时的数据对象<br />
 * 该类在请求服务前实例化，序列化后作为提交参数的内容
 */
public class SystemConfigData implements JsonData {
	private static final String TAG = "SystemConfigData";
	private boolean debug = false;
	
	
	public SystemConfigData(boolean isDebug)
	{
		this.debug = isDebug;
	}
	
	public void setDebug(boolean isDebug)
	{
		this.debug = isDebug;
	}
	
	public SystemConfigData() {
		this(false);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try{
			if (debug) {
				jsonObject.put("debug", 1);
			} else {
				jsonObject.put("debug", 0);
			}
		} catch(Exception e) {
			Logger2.warn(TAG, "toString", "", e);
		}
		return jsonObject;
		
		}
}
