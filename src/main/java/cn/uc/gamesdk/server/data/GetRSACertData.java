/*
 * Serialises sid, domain and ver for a certificate request. Only sid is normalised to an empty
 * string when null.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

/**
 * <p>远程服务调用时的数据对象<br />
 * 该类在请求服务前实例化，序列化后作为提交参数的内容
 */
public class GetRSACertData implements JsonData {
	private static final String TAG = "GetRSACertData";
	private String sid;
	private String domain;
	private String ver;
	
	/**
	 * 设置sid
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * 设置域名
	 * @param domain
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * 设置版本号
	 * @param ver
	 */
	public void setVer(String ver) {
		this.ver = ver;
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
			
			// domain and ver are put directly, so a null value drops that key from the JSON
			// instead of sending an empty string.
			jsonObject.put("domain", domain);
			jsonObject.put("ver", ver);
		} catch(Exception e) {
			Logger2.warn(TAG, "toJsonObject", "", e);
		}
		
		return jsonObject;
	}

}
