/*
 * Login history entry holding credentials, game context and a status, which can turn itself into a
 * JSON object. Two records count as equal when their account strings match, whatever the other
 * fields hold.
 */
package cn.uc.gamesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRecord {
	
	private String account;
	private String password;
	private long lastLoginTime;
	private boolean randomPassword;
	/**
	 * Defaults: gameId 0 and gameName "" for a record not yet set to a game, and status "A".
	 */
	private int gameId = 0;
	private String gameName = "";
	private String status = "A";
	
	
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
	public long getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	/** 是否为随机密码 */
	public boolean isRandomPassword() {
		return randomPassword;
	}
	/** 是否为随机密码 */
	public void setRandomPassword(boolean isRandomPwd) {
		this.randomPassword = isRandomPwd;
	}
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Status is not written. A null or empty password becomes "" with rememberPassword false;
	 * otherwise the password goes in with rememberPassword true. A null account or gameName is
	 * left out, because JSONObject.put with a null value removes the key. JSON errors are only
	 * printed, and the partly filled object is still returned.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("account", account);
			if(password!=null&&password.length()>0) {
				jsonObject.put("rememberPassword", true);
				jsonObject.put("password", password);
			} else {
				jsonObject.put("rememberPassword", false);
				jsonObject.put("password", "");
			}
			jsonObject.put("lastLoginTime", lastLoginTime);
			jsonObject.put("isRandomPassword", randomPassword);
			jsonObject.put("gameId", gameId);
			jsonObject.put("gameName", gameName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Identity is the account alone, and hashCode below is kept in step with it.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof LoginRecord) {
			LoginRecord o2 = (LoginRecord) o;
			return account.equals(o2.getAccount());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A null account hashes to 0.
		return account == null ? 0 : account.hashCode();
	}

}
