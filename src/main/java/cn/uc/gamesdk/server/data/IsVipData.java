/*
 * Carries only a sid and serialises it under "sid", using an empty string when none was set. A
 * failure is logged as a warning and the object is returned anyway.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

/**
 * <p>远程服务调用时的数据对象<br />
 * 该类在请求服务前实例化，序列化后作为提交参数的内容
 */
public class IsVipData implements JsonData {
	private static final String TAG = "IsVipData";
	private String sid;

	/**
	 * 设置sid
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try{
			if (sid != null) {
				jsonObject.put("sid", sid);
			} else {
				jsonObject.put("sid", "");
			}
		} catch(Exception e) {
			Logger2.warn(TAG, "toJsonObject", "", e);
		}
		
		return jsonObject;
	}

}
