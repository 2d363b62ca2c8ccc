/*
 * Collects a user name, password and login source and serialises them into one JSON object. An
 * unset name or password is sent as an empty string, and the int login source is sent as a number.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

public class LoginData implements JsonData {
	private static final String TAG = "LoginData";
	// 用户名
	private String name;
	// 密码
	private String password;
	// 登录来源
	private int loginFrom;
	/**
	 * 输入用户名
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 输入密码
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 输入登录来源
	 * @param loginFrom
	 */
	public void setLoginFrom(int loginFrom) {
		this.loginFrom = loginFrom;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jObject = new JSONObject();
		try{
			if (this.name != null) {
				jObject.put("name", name);
			} else {
				jObject.put("name", "");
			}
			
			if (this.password != null) {
				jObject.put("password", password);
			} else {
				jObject.put("password", "");
			}
			
			// Either branch sends the stored value: the else branch runs only when loginFrom is 1
			// and writes 1, and a never-set loginFrom goes out as 0.
			if(this.loginFrom != 1) {
				jObject.put("loginFrom",loginFrom);
			} else {
				jObject.put("loginFrom",1);
			}
		} catch (Exception e) {
			Logger2.error(TAG, "toJsonObject","json", "生成JSON对象出错", e, 2);
		}
		
		return jObject;
	}
}
