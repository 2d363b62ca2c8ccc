package cn.uc.gamesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏账号（CP账号）登录历史
 */
public class GameUserHistory {

	private String account;
	private String password;
	private String bindedUcid;
	private long lastLoginTime;

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/** 绑定的UCID */
	public String getBindedUcid() {
		return bindedUcid;
	}
	/** 绑定的UCID */
	public void setBindedUcid(String bindedUcid) {
		this.bindedUcid = bindedUcid;
	}
	public long getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("account", account);
			if (password != null && password.length() > 0) {
				jsonObject.put("rememberPassword", true);
				jsonObject.put("password", password);
			} else {
				jsonObject.put("rememberPassword", false);
				jsonObject.put("password", "");
			}
			jsonObject.put("lastLoginTime", lastLoginTime);
			jsonObject.put("bindedUcid", bindedUcid == null ? "" : bindedUcid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
