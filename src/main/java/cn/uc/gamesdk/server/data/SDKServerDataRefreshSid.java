/*
 * Carries only a sid for a refresh request and serialises it under "sid", using an empty string
 * when it is null. Failures are logged and the object is returned.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

/**
 * 刷新sid数据类
 */
public class SDKServerDataRefreshSid implements JsonData {
	private static final String TAG = "SDKServerDataRefreshSid";
	private String sid;
	
	/**
	 * 设置Sid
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
