/*
 * Plain mutable holder for one account's link to a game and the time it last logged in. Every
 * field starts at Java's default (null or 0) until its setter is called, and no setter checks its
 * input.
 */
package cn.uc.gamesdk.model;

public class AccountInfo {

	private String account;
	private int gameId;
	private String gameName;
	private long lastLoginTime;

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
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
	public long getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

}
