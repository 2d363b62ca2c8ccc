/*
 * Serves login-related actions that web pages call through the JS bridge. execute matches an
 * action string against the constants below and runs one private handler. Each handler reads its
 * JSONObject parameters, calls account controllers, DAOs or preferences, and returns a
 * BridgeResult built by ServiceResultConverter. Handlers share process-wide state in GlobalVars,
 * SdkPreference and LoginRegistry, such as the session token, the login flags and the last
 * logged-in account. The two guest-bind handlers chain a login or a registration with a call into
 * the registered IUCBindGuest, passing it the sid from the server response.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.IUCBindGuest;
import cn.uc.gamesdk.UCBindGuestResult;
import cn.uc.gamesdk.bridge.core.BridgeResult;
import cn.uc.gamesdk.bridge.core.JsBridgeService;
import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.ErrorHandler;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.common.LoginRegistry;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.control.MenuCtrl;
import cn.uc.gamesdk.control.request.LoginRequest;
import cn.uc.gamesdk.server.data.RegisterData;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.GameUserHistoryDao;
import cn.uc.gamesdk.db.UcidHistoryDao;
import cn.uc.gamesdk.d.database.AccountHistoryDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.GameUserHistory;
import cn.uc.gamesdk.model.LoginRecord;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.view.SdkWebActivity;
import cn.uc.gamesdk.view.widget.LoginWidgetManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the ctx held by the superclass: exitSdk and jumpToLoginWidget finish it, and
 * jumpToLoginWidget also casts it to SdkWebActivity.
 */
public class LoginService extends JsBridgeService {

	private static final String LOG_TAG = "LoginService";
	/**
	 * Static, so every instance shares it for the life of the process. getLoginHistory sets it
	 * from restoreUcidHistory's return value, so a restore that returns false leaves it false and
	 * is tried again on the next call that finds the history empty.
	 */
	private static boolean ucidHistoryFetched = false;

	@Override
	public BridgeResult execute(String action, JSONObject paramObj,
			String callbackId) {
		// Stays null when no constant matches; the log below then records a not-found message, and
		// null goes back to the bridge.
		BridgeResult result = null;
		// These are separate ifs rather than else-ifs, so the action is compared against every
		// constant; the constants are all distinct, so at most one handler runs.
		if (ACTION_GET_LOGIN_CONFIG.equals(action)) {
			result = getLoginConfig();
		}
		if (ACTION_GET_LOGIN_HISTORY_WITH_GAME.equals(action)) {
			result = getLoginHistoryWithGame(paramObj);
		}
		if (ACTION_GET_LOGIN_HISTORY_WITH_GAME_SYNC.equals(action)) {
			result = getLoginHistoryWithGameSync(paramObj);
		}
		if (ACTION_DELETE_LOGIN_HISTORY.equals(action)) {
			result = deleteLoginHistory(paramObj);
		}
		if (ACTION_LOGIN.equals(action)) {
			result = login(paramObj);
		}
		if (ACTION_REGISTER.equals(action)) {
			result = register(paramObj);
		}

		if (ACTION_DO_LOGIN_FOR_REGISTER.equals(action)) {
			result = doLoginForRegister(paramObj);
		}
		if (ACTION_EXIT_SDK.equals(action)) {
			result = exitSdk();
		}
		if (ACTION_LOGIN_NOTIFY_CP.equals(action)) {
			result = loginNotifyCp(paramObj);
		}
		
		if (ACTION_LOGOUT.equals(action)) {
			result = logout(paramObj);
		}
		// jumpToLoginWidget takes this branch and so skips the debug log at the end; every other
		// action, including those matched above, falls into the else branch and is logged.
		if(ACTION_JUMP_TO_LOGIN_WIDGET.equals(action)){
			result = jumpToLoginWidget(paramObj);
		}else {
			if (ACTION_LOGOUT_NOTIFY_CP.equals(action)) {
				result = logoutNotifyCp(paramObj);
			}

			if (ACTION_CHANGE_PASSWORD.equals(action)) {
				result = changePassword(paramObj);
			}

			if (METHOD_GET_LOGIN_HISTORY.equals(action)) {
				result = getLoginHistorySync(paramObj);
			}

			if (ACTION_GET_UCID_LOGIN_HISTORY_COUNT.equals(action)) {
				result = getLoginHistoryCount(paramObj);
			}

			if (ACTION_LOGIN_FOR_GUEST_BIND.equals(action)) {
				result = loginForGuestBind(paramObj);
			}

			if (ACTION_REGISTER_FOR_GUEST_BIND.equals(action)) {
				result = registerForGuestBind(paramObj);
			}

			if (ACTION_SET_AUTO_LOGIN_STATE.equals(action)) {
				result = setAutoLoginState(paramObj);
			}

			String msg;
			if (result == null) {
				msg = "action not result or action not found";
			} else {
				msg = result.toJsonString();
				// Masks password values before logging. The non-greedy pattern stops at the next
				// quote, so {"password":"abc"} is logged as {"password":"*"}.
				if (msg.contains("\"password\":\"")) {
					msg = msg.replaceAll("\"password\":\".*?\"",
							"\"password\":\"*\"");
				}
			}
			Logger2.debug(LOG_TAG, action, msg);
		}
		return result;
	}
	
	@Override
	public boolean isSynch(String action) {
		// Returns true for nine actions. It returns false for login, register, changePassword,
		// getLoginHistoryWithGame, getLoginHistory, the guest-bind pair, setAutoLoginState,
		// jumpToLoginWidget and any unknown string.
		return ACTION_DELETE_LOGIN_HISTORY.equals(action) || ACTION_GET_LOGIN_CONFIG.equals(action)
				|| ACTION_EXIT_SDK.equals(action)
				|| ACTION_DO_LOGIN_FOR_REGISTER.equals(action)
				|| ACTION_LOGIN_NOTIFY_CP.equals(action)
				|| ACTION_LOGOUT.equals(action)
				|| ACTION_GET_LOGIN_HISTORY_WITH_GAME_SYNC.equals(action)
				|| ACTION_LOGOUT_NOTIFY_CP.equals(action)
				|| ACTION_GET_UCID_LOGIN_HISTORY_COUNT.equals(action);
	}

	/**
	 * Missing fields become empty strings through optString. Whatever AccountCtrl.changePassword
	 * reports, success or not, is passed to toSuccessResult as the payload, so the page reads the
	 * outcome from that JSON.
	 */
	private BridgeResult changePassword(JSONObject paramObj) {
		Logger2.cost(LOG_TAG, "changePassword", "enter", "");

		String oldPassword = paramObj.optString("oldPassword");
		String password = paramObj.optString("password");

		SdkResponse response = AccountCtrl.changePassword(oldPassword, password);
		Logger2.cost(LOG_TAG, "changePassword", "cost", "");
		return ServiceResultConverter.toSuccessResult(response.toJsonObject());
	}

	/**
	 * Action names sent by the page; execute compares them with equals, so matching is exact and
	 * case-sensitive.
	 */
	private static final String ACTION_GET_LOGIN_CONFIG = "getLoginConfig";
	private static final String ACTION_GET_LOGIN_HISTORY_WITH_GAME = "getLoginHistoryWithGame";
	private static final String ACTION_GET_LOGIN_HISTORY_WITH_GAME_SYNC = "getLoginHistoryWithGameSync";
	private static final String ACTION_DELETE_LOGIN_HISTORY = "deleteLoginHistory";
	private static final String ACTION_LOGIN = "login";
	private static final String ACTION_REGISTER = "register";
	private static final String ACTION_DO_LOGIN_FOR_REGISTER = "doLoginForRegister";
	private static final String ACTION_EXIT_SDK = "exitSdk";
	private static final String ACTION_LOGIN_NOTIFY_CP = "loginNotifyCp";
	private static final String ACTION_LOGOUT = "logout";
	private static final String ACTION_CHANGE_PASSWORD = "changePassword";
	private static final String ACTION_LOGOUT_NOTIFY_CP = "logoutNotifyCp";
	private static final String ACTION_GET_UCID_LOGIN_HISTORY_COUNT = "getUCIDLoginHistoryCount";

	// 对外提供h5游客绑定接口
	private static final String ACTION_LOGIN_FOR_GUEST_BIND = "loginForGuestBind";
	private static final String ACTION_REGISTER_FOR_GUEST_BIND = "registerForGuestBind";

	private static final String ACTION_SET_AUTO_LOGIN_STATE = "setAutoLoginState";

	private static final String ACTION_JUMP_TO_LOGIN_WIDGET = "jumpToLoginWidget";

	/**
	 * Clears only the session token and the login flag. Unlike logoutNotifyCp, it does not call
	 * AccountCtrl.logout, reset ucid or call ErrorHandler.
	 */
	private BridgeResult logout(JSONObject paramObj) {

		GlobalVars.sessionToken = "";
		GlobalVars.isLoggedIn = false;

		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private BridgeResult loginNotifyCp(JSONObject paramObj) {
		// A missing code reads as 0 and so takes the failure branch.
		int code = paramObj.optInt("code");
		String msg = paramObj.optString("msg");
		// Code 1 is reported as 0 and sets the login flag. Every other code, including 0, is
		// reported as -200 and clears the flag.
		if (code == 1) {
			GlobalVars.isLoggedIn = true;
			ErrorHandler.notifyLoginResult(0, msg);
		} else {
			GlobalVars.isLoggedIn = false;
			ErrorHandler.notifyLoginResult(-200, msg);
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private BridgeResult logoutNotifyCp(JSONObject paramObj) {
		// Defaults to 1 here, so a missing code counts as a full logout.
		int code = paramObj.optInt("code", 1);
		String account = paramObj.optString("account", "");
		// A non-empty account is stored as the last account, with account type 0; otherwise only
		// the force-show-login preference is set.
		if (StringUtils.isNotEmpty(account)) {
			SdkPreference.setLastLoginUcAccount(account);
			SdkPreference.setUserAccountType(0);
		} else {
			SdkPreference.setForceShowLogin(true);
		}
		// Runs on every call, before the code is checked.
		AccountCtrl.logout();

		// Only code 1 clears the session token, ucid and login flag and reports 0; any other code
		// reports -2 and leaves those globals as they were.
		if (code == 1) {
			GlobalVars.sessionToken = "";
			GlobalVars.ucid = 0;
			GlobalVars.isLoggedIn = false;
			ErrorHandler.notifyLogoutResult(0, "退出登录");
		} else {
			ErrorHandler.notifyLogoutResult(-2, "退出登录");
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private BridgeResult exitSdk() {
		ctx.finish();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private BridgeResult doLoginForRegister(JSONObject paramObj) {
		// Delegates entirely to AccountCtrl; the parameters are ignored.
		AccountCtrl.loginForRegister();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private BridgeResult register(JSONObject paramObj) {
		Logger2.cost(LOG_TAG, "register", "enter", "");

		// Missing fields become empty strings. As in changePassword, the controller's response is
		// returned as the success payload whether or not registration worked.
		String nickName = paramObj.optString("nickName");
		String password = paramObj.optString("password");
		String email = paramObj.optString("email");
		String name = paramObj.optString("name");
		String mobile = paramObj.optString("mobile");

		RegisterData data = new RegisterData();
		data.setNickName(nickName);
		data.setEmail(email);
		data.setMobile(mobile);
		data.setName(name);
		data.setPassword(password);
		SdkResponse response = AccountCtrl.register(data);
		Logger2.cost(LOG_TAG, "register", "cost", "");
		return ServiceResultConverter.toSuccessResult(response.toJsonObject());
	}

	private BridgeResult login(JSONObject paramObj) {
		Logger2.cost(LOG_TAG, "login", "enter", "");
		try {
			// account and password default to empty strings, and accountType defaults to 0, when
			// absent.
			String account = paramObj.optString("account");
			String password = paramObj.optString("password");
			int accountType = paramObj.optInt("accountType");
			// getBoolean throws JSONException when rememberPassword is missing or not a boolean.
			// The catch then returns an error result without calling the controller.
			boolean rememberPassword = paramObj.getBoolean("rememberPassword");
			boolean isAutoLogin = paramObj.optBoolean("isAutoLogin", true);

			LoginRequest loginVo = new LoginRequest();
			loginVo.setAccount(account);
			loginVo.setAccountType(accountType);
			loginVo.setPassword(password);
			loginVo.setRememberPassword(rememberPassword);
			loginVo.setAutoLogin(isAutoLogin);

			// The full-screen flag and the auto-login preference are set before the request is
			// sent, so both keep their new values even when the login fails.
			GlobalVars.isFullScreen = true;
			SdkPreference.setAutoLoginState(isAutoLogin);
			SdkResponse response = AccountCtrl.login(loginVo);
			// The menu is refreshed after every login attempt, successful or not.
			MenuCtrl.updateMenu("menu", true);
			Logger2.cost(LOG_TAG, "login", "cost", "");
			return ServiceResultConverter.toSuccessResult(response.toJsonObject());
		} catch (JSONException e) {
			Logger2.error(LOG_TAG, "login", "json", "", e, 2);
			Logger2.cost(LOG_TAG, "login", "cost", "出现异常");
			return ServiceResultConverter.toErrorResult("login", e);
		}
	}

	private BridgeResult deleteLoginHistory(JSONObject paramObj) {
		// A missing accountType reads as 0, so a call without a type deletes from the ucid
		// history.
		int accountType = paramObj.optInt("accountType");
		String account = paramObj.optString("account");
		BridgeResult result = null;
		switch (accountType) {
		// Type 0 removes the account from both the ucid history DAO and the account history DAO,
		// matched only by the account string.
		case 0:
			UcidHistoryDao ucidHisDao = DaoFactory.getUcidHistoryDao();
			LoginRecord toDeleteUcidHistory = new LoginRecord();
			toDeleteUcidHistory.setAccount(account);
			ucidHisDao.delete(toDeleteUcidHistory);
			final AccountHistoryDao oldDao = DaoFactory.getAccountHistoryDao();
			oldDao.deleteAccount(account);
			result = ServiceResultConverter.toWrapSuccessResult(null);
			break;
		case 1:
			GameUserHistoryDao gameUserHisDao = DaoFactory.getGameUserHistoryDao();
			GameUserHistory toDeleteGameUserHistory = new GameUserHistory();
			toDeleteGameUserHistory.setAccount(account);
			gameUserHisDao.delete(toDeleteGameUserHistory);
			result = ServiceResultConverter.toWrapSuccessResult(null);
			break;
		// Any type other than 0 or 1 deletes nothing and returns an error.
		default:
			result = ServiceResultConverter.toErrorResult("accountType参数有误");
			break;
		}
		return result;
	}

	private BridgeResult getLoginHistoryWithGame(JSONObject paramObj) {
		// Both WithGame variants are plain aliases. This one reaches getLoginHistory, with its
		// restore step; the sync one reaches getLoginHistorySync, which has no restore.
		return getLoginHistory(paramObj);
	}

	private BridgeResult getLoginHistoryWithGameSync(JSONObject paramObj) {
		return getLoginHistorySync(paramObj);
	}

	private BridgeResult getLoginHistory(JSONObject paramObj) {
		Logger2.cost(LOG_TAG, "getLoginHistory", "enter", "");

		int accountType = paramObj.optInt("accountType", 0);
		JSONArray jsonArr = new JSONArray();
		BridgeResult result = null;
		switch (accountType) {
		case 0:
			UcidHistoryDao ucidHisDao = DaoFactory.getUcidHistoryDao();
			ArrayList<LoginRecord> ucidHisList = ucidHisDao.getAll();
			// 本地没有UC账号历史时，只尝试恢复一次
			if (ucidHisList.size() == 0 && !ucidHistoryFetched) {
				ucidHistoryFetched = AccountCtrl
						.restoreUcidHistory(AppUtils.getContext());
				ucidHisList = ucidHisDao.getAll();
			}
			// len is declared in case 0 but is in scope for the whole switch. Case 1 assigns it
			// before use, so removing case 0 requires declaring len elsewhere.
			int len = ucidHisList.size();
			for (int i = 0; i < len; i++) {
				LoginRecord ucidHis = ucidHisList.get(i);
				jsonArr.put(ucidHis.toJson());
			}
			Logger2.cost(LOG_TAG, "getLoginHistory", "cost", "获取UC账号历史");
			result = ServiceResultConverter.toWrapSuccessResult(jsonArr);
			break;
		case 1:
			GameUserHistoryDao gameUserHisDao = DaoFactory.getGameUserHistoryDao();
			ArrayList<GameUserHistory> gameUserHisList = gameUserHisDao.findAll();
			len = gameUserHisList.size();
			for (int i = 0; i < len; i++) {
				GameUserHistory gameHistory = gameUserHisList.get(i);
				jsonArr.put(gameHistory.toJson());
			}
			Logger2.cost(LOG_TAG, "getLoginHistory", "cost", "获取游戏账号历史");
			result = ServiceResultConverter.toWrapSuccessResult(jsonArr);
			break;
		default:
			Logger2.cost(LOG_TAG, "getLoginHistory", "cost", "accountType参数错误");
			result = ServiceResultConverter.toErrorResult("accountType参数有误");
			break;
		}
		return result;
	}

	/**
	 * Same as getLoginHistory, except that an empty ucid history comes back as an empty array and
	 * no restore is attempted.
	 */
	private BridgeResult getLoginHistorySync(JSONObject paramObj) {
		Logger2.cost(LOG_TAG, "getLoginHistorySync", "enter", "");

		int accountType = paramObj.optInt("accountType", 0);
		JSONArray jsonArr = new JSONArray();
		BridgeResult result = null;
		switch (accountType) {
		case 0:
			UcidHistoryDao ucidHisDao = DaoFactory.getUcidHistoryDao();
			ArrayList<LoginRecord> ucidHisList = ucidHisDao.getAll();
			int len = ucidHisList.size();
			for (int i = 0; i < len; i++) {
				LoginRecord ucidHis = ucidHisList.get(i);
				jsonArr.put(ucidHis.toJson());
			}
			Logger2.cost(LOG_TAG, "getLoginHistorySync", "cost", "获取UC账号历史");
			result = ServiceResultConverter.toWrapSuccessResult(jsonArr);
			break;
		case 1:
			GameUserHistoryDao gameUserHisDao = DaoFactory.getGameUserHistoryDao();
			ArrayList<GameUserHistory> gameUserHisList = gameUserHisDao.findAll();
			len = gameUserHisList.size();
			for (int i = 0; i < len; i++) {
				GameUserHistory gameHistory = gameUserHisList.get(i);
				jsonArr.put(gameHistory.toJson());
			}
			Logger2.cost(LOG_TAG, "getLoginHistorySync", "cost", "获取游戏账号历史");
			result = ServiceResultConverter.toWrapSuccessResult(jsonArr);
			break;
		default:
			Logger2.cost(LOG_TAG, "getLoginHistorySync", "cost", "accountType参数错误");
			result = ServiceResultConverter.toErrorResult("accountType参数有误");
			break;
		}
		return result;
	}

	private BridgeResult getLoginConfig() {
		JSONObject retObj = new JSONObject();
		try {

			// lastAccountType comes from the stored account type, which logoutNotifyCp sets to 0
			// when it records an account.
			retObj.put("lastAccountType", SdkPreference.getUserAccountType());
			// allowGameLogin is true exactly when LoginRegistry holds a game-user login handler.
			retObj.put("allowGameLogin", LoginRegistry.getGameUserLogin() != null);
			retObj.put("gameAccountTitle", GlobalVars.productId);
			retObj.put("isAutoLogin", SdkPreference.getAutoLoginState());
			return ServiceResultConverter.toWrapSuccessResult(retObj);
		} catch (JSONException e1) {
			Logger2.error(LOG_TAG, "getLoginConfig", "json", "", e1, 2);
			return ServiceResultConverter.toErrorResult("getLoginConfig", e1);
		}
	}

	/**
	 * Public, unlike the other action names. execute routes it to getLoginHistorySync, not
	 * getLoginHistory, so this action never triggers the ucid history restore.
	 */
	public static final String METHOD_GET_LOGIN_HISTORY = "getLoginHistory";

	private BridgeResult getLoginHistoryCount(JSONObject paramObj) {
		UcidHistoryDao ucidHisDao = DaoFactory.getUcidHistoryDao();
		// A negative count, or a failed put, leaves jb without a count key, which selects the
		// error result below; zero is a valid count.
		int total = ucidHisDao.count();
		JSONObject jb = new JSONObject();
		if (total >= 0) {
			try {
				jb.put("count", total);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jb.has("count") ? ServiceResultConverter.toWrapSuccessResult(jb)
				: ServiceResultConverter.toErrorResult("获取UC账号登录历史出错");
	}

	private BridgeResult loginForGuestBind(JSONObject paramObj) {
		// Captured before anything changes, so the last-account preference can be put back if
		// binding fails.
		final String lastLoginUCAccount = SdkPreference
				.getLastLoginUcAccount();

		// Reset first; it becomes true again only on a successful bind below.
		LoginRegistry.isGuestBound = false;
		SdkResponse response;
		Logger2.cost(LOG_TAG, "loginForGuestBind", "enter", "");
		String account = paramObj.optString("account");
		String password = paramObj.optString("password");
		int accountType = paramObj.optInt("accountType");
		// Unlike login, rememberPassword is optional here and defaults to true; neither the
		// full-screen flag nor the auto-login preference is set.
		boolean rememberPassword = paramObj.optBoolean("rememberPassword", true);
		boolean isAutoLogin = paramObj.optBoolean("isAutoLogin", true);

		LoginRequest loginVo = new LoginRequest();
		loginVo.setAccount(account);
		loginVo.setAccountType(accountType);
		loginVo.setPassword(password);
		loginVo.setRememberPassword(rememberPassword);
		loginVo.setAutoLogin(isAutoLogin);

		response = AccountCtrl.login(loginVo);
		MenuCtrl.updateMenu("menu", true);
		// A failed login returns the controller's message and leaves the last-account preference
		// untouched.
		if (!response.isSuccess()) {
			Logger2.cost(LOG_TAG, "loginForGuestBind", "cost", "");
			return ServiceResultConverter.toErrorResult(response.getMessage());
		}

		BridgeResult result;

		IUCBindGuest bindGuestImpl = LoginRegistry.getUcBindGuest();
		// Cleared before binding. A successful bind sets it to the new account, and a failed or
		// throwing bind restores the captured value; the empty-sid and no-binder branches leave it
		// empty.
		SdkPreference.setLastLoginUcAccount("");
		if (bindGuestImpl != null) {
			// The sid from the login response is handed to the bind implementation; an empty sid
			// skips binding and returns the response message as an error.
			String sid = response.getDataJson().optString("sid", "");
			if (StringUtils.isNotEmpty(sid)) {
				try {
					final UCBindGuestResult bindResult = bindGuestImpl
							.bind(sid);
					boolean bindSuccess = bindResult.isSuccess();
					if (bindSuccess) {
						// 绑定成功
						Logger2.cost(LOG_TAG, "loginForGuestBind", "cost", "");
						// 登录成功则修改当前用户
						SdkPreference
								.setLastLoginUcAccount(account);
						LoginRegistry.isGuestBound = true;
						GlobalVars.isGuest = false;
						result = ServiceResultConverter
								.toWrapSuccessResult(response.getDataJson());
					} else {
						SdkPreference
								.setLastLoginUcAccount(lastLoginUCAccount);
						// 绑定失败
						Logger2.cost(LOG_TAG, "loginForGuestBind", "cost", "");
						result = ServiceResultConverter.toErrorResult(bindResult
								.getMsg());
					}
				} catch (Exception e1) {
					// Any exception thrown by the bind implementation ends here and becomes a
					// generic error result after the preference is restored.
					SdkPreference
							.setLastLoginUcAccount(lastLoginUCAccount);
					Logger2.error(LOG_TAG, "loginForGuestBind", "INNER",
							"调用游戏的游客绑定操作时出错", e1, 2);
					Logger2.cost(LOG_TAG, "loginForGuestBind", "cost", "");
					result = ServiceResultConverter.toErrorResult("游客激活失败");
				}
			} else {
				Logger2.cost(LOG_TAG, "loginForGuestBind", "cost", "");
				result = ServiceResultConverter.toErrorResult(response.getMessage());
			}

		} else {
			Logger2.cost(LOG_TAG, "loginForGuestBind", "cost", "");
			result = ServiceResultConverter
					.toErrorResult("没有对应的绑定操作，请退出重试");
		}
		return result;
	}

	/**
	 * Follows the same pattern as loginForGuestBind for a new account. On a successful bind it
	 * also fills GlobalVars and saves the session itself. The last-account preference is written
	 * only after a successful bind.
	 */
	private BridgeResult registerForGuestBind(JSONObject paramObj) {
		BridgeResult result;
		SdkResponse response;

		LoginRegistry.isGuestBound = false;
		Logger2.cost(LOG_TAG, "registerForGuestBind", "enter", "");

		String nickName = paramObj.optString("nickName");
		String password = paramObj.optString("password");
		String email = paramObj.optString("email");
		String name = paramObj.optString("name");
		String mobile = paramObj.optString("mobile");

		RegisterData data = new RegisterData();
		data.setNickName(nickName);
		data.setEmail(email);
		data.setMobile(mobile);
		data.setName(name);
		data.setPassword(password);
		response = AccountCtrl.register(data);

		if (response.isSuccess()) {

			IUCBindGuest bindGuestImpl = LoginRegistry.getUcBindGuest();
			if (bindGuestImpl != null) {
				String sid = response.getDataJson().optString("sid", "");
				// ucid falls back to -1 when absent, which later stops the last-account preference
				// from being written.
				int ucid = response.getDataJson().optInt("ucid", -1);

				if (StringUtils.isNotEmpty(sid)) {
					try {
						final UCBindGuestResult bindResult = bindGuestImpl
								.bind(sid);
						boolean bindSuccess = bindResult.isSuccess();
						if (bindSuccess) {
							// The stored account is the email when one was given, else the ucid as
							// text: an empty email and ucid 12345 give "12345". With ucid -1 it
							// stays empty, and the preference is not written.
							String ucAccount = "";
							if (ucid != -1) {
								if (StringUtils.isNotEmpty(email)) {
									ucAccount = email;
								} else {
									ucAccount = ucid + "";
								}
								SdkPreference
										.setLastLoginUcAccount(ucAccount);
							}
							// These globals are set only after the bind succeeds, so a failed bind
							// leaves the previous login state in place.
							GlobalVars.isLoggedIn = true;
							GlobalVars.ucid = ucid;
							GlobalVars.gameName = response.getDataJson()
									.optString("gameName", "");
							GlobalVars.nickName = response.getDataJson().optString(
									"nickName");
							GlobalVars.isRandomPassword = false;
							GlobalVars.account = ucAccount;
							// A LoginRequest is rebuilt from the registration data, with
							// rememberPassword forced to true, and stored as
							// GlobalVars.lastLoginRequest.
							LoginRequest loginVo = new LoginRequest();
							loginVo.setAccount(ucAccount);
							loginVo.setPassword(password);
							loginVo.setRememberPassword(true);
							GlobalVars.lastLoginRequest = loginVo;
							// The session is saved from the registration response's sid and
							// timeout; a missing timeout is passed as 0 by optInt.
							AccountCtrl.saveSession(response.getDataJson().optString("sid"),
									response.getDataJson().optInt(
											"timeout"));

							LoginRegistry.isGuestBound = true;
							// 绑定成功
							Logger2.cost(LOG_TAG, "registerForGuestBind", "cost",
									"");
							GlobalVars.isGuest = false;
							result = ServiceResultConverter
									.toWrapSuccessResult(response.getDataJson());
						} else {
							// 绑定失败
							Logger2.cost(LOG_TAG, "registerForGuestBind", "cost",
									"");
							result = ServiceResultConverter.toErrorResult(bindResult
									.getMsg());
						}
					} catch (Exception e1) {
						Logger2.error(LOG_TAG, "registerForGuestBind", "INNER",
								"调用注册并绑定接口时出错", e1, 2);
						Logger2.cost(LOG_TAG, "registerForGuestBind", "cost", "");
						result = ServiceResultConverter.toErrorResult("游客激活失败");
					}
				} else {
					Logger2.cost(LOG_TAG, "registerForGuestBind", "cost", "");
					result = ServiceResultConverter.toErrorResult(response.getMessage());
				}

			} else {
				Logger2.cost(LOG_TAG, "registerForGuestBind", "cost", "");
				result = ServiceResultConverter
						.toErrorResult("没有对应的绑定操作，请重试");
			}
		} else {
			Logger2.cost(LOG_TAG, "registerForGuestBind", "cost", "");
			result = ServiceResultConverter.toErrorResult(response.getMessage());
		}
		return result;
	}

	private BridgeResult setAutoLoginState(JSONObject paramObj) {
		// A missing isAutoLogin counts as true, the same default that login uses.
		boolean isAutoLogin = paramObj.optBoolean("isAutoLogin", true);
		SdkPreference.setAutoLoginState(isAutoLogin);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	private BridgeResult jumpToLoginWidget(JSONObject paramObj) {
		// Pending stats are flushed before the page is finished below.
		Logger2.flushStats();
		Logger2.debug(LOG_TAG, "jumpToLoginWidget", "H5页面跳转登录控件，接口传入的 paramObj 参数 = " + paramObj.toString());
		String uiBusiness = paramObj.optString("uiBusiness");
		JSONObject data = paramObj.optJSONObject("data");

		BridgeResult result = null;
		// Only the loginWidget business is handled; any other value returns an error and leaves
		// the page open.
		if ("loginWidget".equals(uiBusiness)) {
			// The ucid is passed to the widget manager along with an empty password. Without a
			// ucid only a warning is logged, and the page is still finished.
			if(data != null && data.has("ucid")) {
				String ucid = data.optString("ucid");
				LoginWidgetManager.getInstance(GlobalVars.mainActivity).setUcid(ucid);
				LoginWidgetManager.getInstance(GlobalVars.mainActivity).setPassword("");
				// 登录会话转到登录控件，页面关闭时不再通知登录退出
				((SdkWebActivity) ctx).uiBusiness = uiBusiness;
			} else {
				Logger2.warn(LOG_TAG, "jumpToLoginWidget", "H5没有传入ucid！");
			}
			
			// Runs in both ucid cases. When a ucid is present, ctx must be an SdkWebActivity, or
			// the cast above throws ClassCastException before this point.
			ctx.finish();
			result = ServiceResultConverter.toWrapSuccessResult(null);
		} else {
			result = ServiceResultConverter.toErrorResult("错误的 uiBusiness 。");
		}
		return result;
	}

}
