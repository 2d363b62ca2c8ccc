/*
 * Holds registration fields (password, mobile, email, name, nickName) and serialises all five,
 * replacing each null with an empty string so every key is present. getPassword returns the stored
 * value as set, apart from any serialisation.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

public class RegisterData  implements JsonData {
	private static final String TAG = "RegisterData";
	private String password;
	private String mobile;
	private String email;
	private String name;
	private String nickName;
	
	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jObject = new JSONObject();
		try{
			if (password != null) {
				jObject.put("password", password);
			} else {
				jObject.put("password", "");
			}
			
			if (mobile != null) {
				jObject.put("mobile", mobile);
			} else {
				jObject.put("mobile", "");
			}
			
			if (email != null) {
				jObject.put("email", email);
			} else {
				jObject.put("email", "");
			}
			
			if (this.name != null) {
				jObject.put("name", this.name);
			} else {
				jObject.put("name", "");
			}
			
			if (nickName != null) {
				jObject.put("nickName", nickName);
			} else {
				jObject.put("nickName", "");
			}
		} catch(Exception e) {
			Logger2.warn(TAG, "toJsonObject", "", e);
		}
		
		return jObject;
	}
	
	/**
	 * 获取密码原文
	 * @return 密码原文
	 */
	public String getPassword(){
		// Returns null if setPassword was never called, whereas toJsonObject sends an empty string
		// for that case.
		return this.password;
	}
}
