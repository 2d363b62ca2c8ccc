/*
 * Serialises a sid and an alpha code for a verification request. sid falls back to an empty string
 * when null, while alphaCode is put unchanged.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

/**
 * <p>远程服务调用时的数据对象<br />
 * 校验验证码的请求参数
 */
public class VerifyCodeData implements JsonData {
	private static final String TAG = "VerifyCodeData";
	private String sid;
	private String alphaCode;

	/**
	 * 设置Sid
	 * 
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * 输入验证码
	 * 
	 * @param alphaCode
	 */
	public void setAlphaCode(String alphaCode) {
		this.alphaCode = alphaCode;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (this.sid != null) {
				jsonObject.put("sid", this.sid);
			} else {
				jsonObject.put("sid", "");
			}
			// Put as is, so a null alphaCode leaves the key out rather than sending an empty
			// string.
			jsonObject.put("alphaCode", this.alphaCode);
		} catch (Exception e) {
			Logger2.warn(TAG, "toJsonObject", "", e);
		}
		return jsonObject;
	}

}
