/*
 * Holds the fields of a password change request and serialises them into a JSON object under the
 * keys sid, password and newPassword. Any field left null is written as an empty string, so all
 * three keys are always present.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

/**
 * 修改密码数据类
 */
public class ChangePasswordData implements JsonData {

	private static final String TAG = "ChangePasswordData";
	private String sid;
	private String password;
	private String newPassword;
	
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * The old password is stored in the field sent under the "password" key.
	 */
	public void setPassword(String oldPassword) {
		this.password = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jObject = new JSONObject();
		try{
			if (sid != null) {
				jObject.put("sid", sid);
			} else {
				jObject.put("sid", "");
			}
			
			if (password != null) {
				jObject.put("password", password);
			} else {
				jObject.put("password", "");
			}
			
			if (newPassword != null) {
				jObject.put("newPassword", newPassword);
			} else {
				jObject.put("newPassword", "");
			}
		} catch(Exception e) {
			// A failed put is only logged; the partly filled object is still returned.
			Logger2.warn(TAG, "toJsonObject", "", e);
		}
		
		return jObject;
	}
	
}
