/*
 * Serialises a sid and an alpha code for a code check. Both keys are always present and hold an
 * empty string when their value is null. Errors are logged as warnings, and the partial object is
 * returned.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

/**
 * 验证验证码数据类
 */
public class SDKServerDataVerifyAlphaCode implements JsonData {
	private static final String TAG = "SDKServerDataVerifyAlphaCode";
	private String sid;
	private String alphaCode;
	
	/**
	 * 设置Sid
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * 设置验证码
	 * @param alphaCode 验证码
	 */
	public void setAlphaCode(String alphaCode) {
		this.alphaCode = alphaCode;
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
			
			if (alphaCode != null) {
				jsonObject.put("alphaCode", alphaCode);
			} else {
				jsonObject.put("alphaCode", "");
			}
		} catch(Exception e) {
			Logger2.warn(TAG, "toJsonObject", "", e);
		}
		return jsonObject;
	}

}
