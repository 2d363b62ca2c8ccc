/*
 * Mutable holder for stored login credentials, an auto-login flag kept as an int rather than a
 * boolean, a last-login time and a numeric user id. Setters store values unchecked, so any int is
 * accepted for the flag or the id.
 */
package cn.uc.gamesdk.model;

public class AutoLoginInfo {
	private String username;
	private String password;
	private int autoLogin;
	private long lastLogin;
	private int userId;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String _username) {
		this.username = _username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String _password) {
		this.password = _password;
	}
	public int getAutoLogin() {
		return autoLogin;
	}
	public void setAutoLogin(int _autologin) {
		this.autoLogin = _autologin;
	}
	public long getLastLogin() {
		return lastLogin;
	}
	public void setLastLogin(long _lastlogin) {
		this.lastLogin = _lastlogin;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int _id) {
		this.userId = _id;
	}
}
