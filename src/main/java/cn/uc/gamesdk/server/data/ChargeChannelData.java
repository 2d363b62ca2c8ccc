/*
 * Wraps a single pay type and serialises it under the JSON key "ptype", using an empty string when
 * no value was set, so the key is always present.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

/**
 * 充值频道数据内容类
 */
public class ChargeChannelData implements JsonData {
	private static final String TAG = "ChargeChannelData";
	private String payType;
	
	public void setPayType(String ptype) {
		payType = ptype;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try{
			if (this.payType != null) {
				jsonObject.put("ptype", payType);
			} else {
				jsonObject.put("ptype", "");
			}
		} catch (Exception e) {
			Logger2.warn(TAG, "toJsonObject", "", e);
		}
		return jsonObject;
	}

}
