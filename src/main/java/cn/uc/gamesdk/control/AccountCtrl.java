package cn.uc.gamesdk.control;

import android.content.Context;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.request.LoginRequest;
import cn.uc.gamesdk.crypto.Md5Util;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.GameUserHistoryDao;
import cn.uc.gamesdk.db.UcidHistoryDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.AccountInfo;
import cn.uc.gamesdk.model.GameUserHistory;
import cn.uc.gamesdk.model.LoginRecord;
import cn.uc.gamesdk.params.ApiClient;
import cn.uc.gamesdk.params.ParamKeys;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.server.data.ChangePasswordData;
import cn.uc.gamesdk.server.data.LoginData;
import cn.uc.gamesdk.server.data.RegisterData;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.DataMigration;
import cn.uc.gamesdk.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 账号控制：登录、注册、修改密码、退出，以及登录历史和会话的保存
 */
public class AccountCtrl {

	private static final String TAG = "AccountCtrl";

	/** 登录服务 */
	private static final String SERVICE_LOGIN = "ucid.user.login";
	/** 注册服务 */
	private static final String SERVICE_REGISTER = "ucid.user.register";
	/** 修改密码服务 */
	private static final String SERVICE_CHANGE_PASSWORD = "ucid.user.changePassword";

	/** 本地保存密码时使用的密钥（与UcidHistoryDao、MigrationUcid一致） */
	private static final String PASSWORD_KEY = "";

	/** 账号类型：UC账号 */
	private static final int ACCOUNT_TYPE_UC = 0;
	/** 账号类型：游戏账号 */
	private static final int ACCOUNT_TYPE_GAME = 1;

	/** 会话过期时间（毫秒时间戳） */
	private static long sessionExpireTime = 0;

	/**
	 * 登录结果解析
	 */
	public static class LoginResult {
		/** 游戏是否对该账号开放 */
		public boolean canLogin = true;
	}

	/**
	 * 登录，成功后保存会话、用户信息、登录历史和最后登录账号
	 * 
	 * @param request
	 *            登录请求
	 * @return 服务器响应
	 */
	public static SdkResponse login(LoginRequest request) {
		LoginData data = new LoginData();
		data.setName(request.getAccount());
		data.setPassword(request.getPassword());
		data.setLoginFrom(request.getAccountType());
		SdkResponse response = ApiClient.request(SERVICE_LOGIN, data);
		if (response.isSuccess() && response.getData() instanceof JSONObject) {
			applyLogin(response.getDataJson(), request.getAccount());
			saveHistory(request, response.getDataJson());
			Logger2.debug(TAG, "login", "登录成功：" + request.getAccount());
		} else {
			Logger2.warn(TAG, "login", "登录失败：" + response.getCode() + "," + response.getMessage());
		}
		return response;
	}

	/**
	 * 使用保存的UC账号和密码登录（自动登录）
	 */
	public static SdkResponse login(String account, String password) {
		LoginRequest request = new LoginRequest();
		request.setAccount(account);
		request.setPassword(password);
		request.setAccountType(ACCOUNT_TYPE_UC);
		request.setRememberPassword(true);
		request.setAutoLogin(SdkPreference.getAutoLoginState());
		return login(request);
	}

	/**
	 * 根据已带有登录信息的响应（如移动话费充值的响应）设置登录状态
	 */
	public static void loginWithResponse(SdkResponse response) {
		if (response != null && response.getData() instanceof JSONObject) {
			JSONObject data = response.getDataJson();
			String sid = data.optString("sid", "");
			if (StringUtils.isNotEmpty(sid)) {
				applyLogin(data, data.optString("account", GlobalVars.account));
			}
		}
	}

	/**
	 * 注册，成功后记下账号密码，供loginForRegister登录
	 */
	public static SdkResponse register(RegisterData request) {
		SdkResponse response = ApiClient.request(SERVICE_REGISTER, request);
		if (response.isSuccess() && response.getData() instanceof JSONObject) {
			JSONObject data = response.getDataJson();
			JSONObject sent = request.toJsonObject();
			String account = data.optString("account", "");
			if (StringUtils.isEmpty(account)) {
				account = sent.optString("name", "");
			}
			if (StringUtils.isEmpty(account)) {
				account = sent.optString("email", "");
			}
			if (StringUtils.isEmpty(account)) {
				account = data.optString("ucid", "");
			}
			LoginRequest loginVo = new LoginRequest();
			loginVo.setAccount(account);
			loginVo.setPassword(request.getPassword());
			loginVo.setRememberPassword(true);
			loginVo.setAutoLogin(SdkPreference.getAutoLoginState());
			GlobalVars.lastLoginRequest = loginVo;
			// 一键注册时保存随机密码
			GlobalVars.randomPassword = GlobalVars.isRandomPassword ? request.getPassword() : "";
			Logger2.debug(TAG, "register", "注册成功：" + account);
		}
		return response;
	}

	/**
	 * 使用最近一次注册的账号登录
	 */
	public static void loginForRegister() {
		if (GlobalVars.lastLoginRequest != null) {
			login(GlobalVars.lastLoginRequest);
		} else {
			Logger2.warn(TAG, "loginForRegister", "没有注册的账号");
		}
	}

	/**
	 * 修改当前账号的密码，成功后更新本地保存的密码
	 */
	public static SdkResponse changePassword(String oldPassword, String newPassword) {
		ChangePasswordData data = new ChangePasswordData();
		data.setSid(GlobalVars.sessionToken);
		data.setPassword(oldPassword);
		data.setNewPassword(newPassword);
		SdkResponse response = ApiClient.request(SERVICE_CHANGE_PASSWORD, data);
		if (response.isSuccess()) {
			String account = GlobalVars.account;
			int accountType = SdkPreference.getUserAccountType();
			if (StringUtils.isNotEmpty(getSavedPassword(account, accountType))) {
				LoginRequest request = new LoginRequest();
				request.setAccount(account);
				request.setPassword(newPassword);
				request.setAccountType(accountType);
				request.setRememberPassword(true);
				saveHistory(request, null);
			}
			if (GlobalVars.lastLoginRequest != null && account.equals(GlobalVars.lastLoginRequest.getAccount())) {
				GlobalVars.lastLoginRequest.setPassword(newPassword);
			}
			GlobalVars.isRandomPassword = false;
			GlobalVars.randomPassword = "";
		}
		return response;
	}

	/**
	 * 退出登录，清除会话和登录状态
	 */
	public static void logout() {
		GlobalVars.sessionToken = "";
		GlobalVars.ucid = 0;
		GlobalVars.isLoggedIn = false;
		sessionExpireTime = 0;
		NotificationCtrl.disable();
		Logger2.debug(TAG, "logout", "已退出登录");
	}

	/**
	 * 保存会话
	 * 
	 * @param sid
	 *            会话ID
	 * @param timeout
	 *            会话有效时间（秒）
	 */
	public static void saveSession(String sid, int timeout) {
		GlobalVars.sessionToken = sid;
		sessionExpireTime = System.currentTimeMillis() + timeout * 1000L;
		Logger2.debug(TAG, "saveSession", "timeout=" + timeout + ", expire=" + sessionExpireTime);
	}

	/**
	 * UC账号登录历史，第一个为最近登录
	 */
	public static ArrayList<LoginRecord> getLoginHistory() {
		return DaoFactory.getUcidHistoryDao().getAll();
	}

	/**
	 * 获取本地保存的密码
	 * 
	 * @param account
	 *            账号
	 * @param accountType
	 *            0 UC账号，1 游戏账号
	 * @return 密码，没有时返回空串
	 */
	public static String getSavedPassword(String account, int accountType) {
		if (StringUtils.isEmpty(account)) {
			return "";
		}
		if (accountType == ACCOUNT_TYPE_GAME) {
			GameUserHistory history = DaoFactory.getGameUserHistoryDao().findByAccount(account);
			return history == null || history.getPassword() == null ? "" : history.getPassword();
		}
		for (LoginRecord record : getLoginHistory()) {
			if (account.equals(record.getAccount())) {
				return record.getPassword() == null ? "" : record.getPassword();
			}
		}
		return "";
	}

	/**
	 * 恢复UC账号登录历史
	 * 
	 * @return 是否已执行
	 */
	public static boolean restoreUcidHistory(Context context) {
		return DataMigration.restoreUcidHistory(context);
	}

	/**
	 * 迁移老版本SDK保存的账号
	 */
	public static void migrateAccounts(Context context) {
		DataMigration.migrateAccounts(context);
	}

	/**
	 * 解析登录结果中游戏是否对该账号开放
	 */
	public static LoginResult parseLoginResult(SdkResponse response) {
		LoginResult result = new LoginResult();
		if (response != null && response.getData() instanceof JSONObject) {
			result.canLogin = response.getDataJson().optInt(ParamKeys.OPEN_TEST_GAME, 1) == 1;
		}
		return result;
	}

	/**
	 * 登录成功后设置会话及用户信息
	 */
	private static void applyLogin(JSONObject data, String account) {
		saveSession(data.optString("sid", ""), data.optInt("timeout"));
		GlobalVars.isLoggedIn = true;
		GlobalVars.ucid = data.optInt("ucid");
		GlobalVars.gameName = data.optString("gameName", "");
		GlobalVars.nickName = data.optString("nickName", "");
		GlobalVars.account = account;
		GlobalVars.isGuest = false;
		// 登录后拉取该账号的运营提示
		NotificationCtrl.enable();
		NotificationCtrl.scheduleFetch();
	}

	/**
	 * 保存登录历史（仅记住密码时保存密码）和最后登录账号
	 */
	private static void saveHistory(LoginRequest request, JSONObject data) {
		String account = request.getAccount();
		String password = request.isRememberPassword() && request.getPassword() != null ? request.getPassword() : "";
		long now = System.currentTimeMillis();
		try {
			if (request.getAccountType() == ACCOUNT_TYPE_GAME) {
				GameUserHistoryDao dao = DaoFactory.getGameUserHistoryDao();
				GameUserHistory history = new GameUserHistory();
				history.setAccount(account);
				history.setPassword(password);
				history.setBindedUcid(String.valueOf(GlobalVars.ucid));
				history.setLastLoginTime(now);
				if (dao.update(history) <= 0) {
					dao.insert(history);
				}
				SdkPreference.setLastLoginGameAccount(account);
			} else {
				UcidHistoryDao dao = DaoFactory.getUcidHistoryDao();
				LoginRecord record = new LoginRecord();
				record.setAccount(account);
				record.setPassword(password.length() > 0 ? Md5Util.encrypt(password, PASSWORD_KEY) : "");
				record.setLastLoginTime(now);
				record.setRandomPassword(GlobalVars.isRandomPassword && password.length() > 0 && password.equals(GlobalVars.randomPassword));
				if (dao.updateHistoryByAccount(record, 1) <= 0) {
					dao.insertHistory(record, 1);
				}
				if (data != null) {
					AccountInfo game = new AccountInfo();
					game.setAccount(account);
					game.setGameId(GlobalVars.gameParamInfo != null ? GlobalVars.gameParamInfo.getGameId() : 0);
					game.setGameName(data.optString("gameName", ""));
					game.setLastLoginTime(now);
					if (dao.updateGameHistory(game, 1) <= 0) {
						dao.insertGameHistory(game, 1);
					}
				}
				SdkPreference.setLastLoginUcAccount(account);
			}
			SdkPreference.setUserAccountType(request.getAccountType());
		} catch (Exception e) {
			Logger2.error(TAG, "saveHistory", "INNER", "保存登录历史出错", e, 2);
		}
	}
}
