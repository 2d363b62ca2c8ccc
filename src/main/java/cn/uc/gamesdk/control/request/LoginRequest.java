package cn.uc.gamesdk.control.request;

import java.io.Serializable;

/**
 * 登录请求参数（账号、密码、账号类型、是否记住密码、是否自动登录）
 */
public class LoginRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 账号 */
	private String account;
	/** 密码 */
	private String password;
	/** 账号类型：0 UC账号，1 游戏账号 */
	private int accountType;
	/** 是否记住密码 */
	private boolean rememberPassword;
	/** 是否自动登录 */
	private boolean autoLogin;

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

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public boolean isRememberPassword() {
		return rememberPassword;
	}

	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
}
