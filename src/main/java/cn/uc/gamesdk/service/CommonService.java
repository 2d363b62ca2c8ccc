/*
 * Serves requests from H5 pages running in the SDK web view. execute maps an action name to a
 * private handler, which reads its arguments from the JSON parameter object and wraps its answer
 * through ServiceResultConverter; unknown names get an action-not-found result. Handlers report
 * SDK, game, user, device, network and feature-switch state read from GlobalVars and other static
 * helpers, route navigation through PageRouter and delegate signing to SignCtrl. The static
 * pageParamsMap and currentNativeSourcePageInfo are shared by every instance, which lets one page
 * leave values for another. isSynch marks sign and verifySign as the only actions not run
 * synchronously.
 */
package cn.uc.gamesdk.service;

import android.os.Build;

import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.bridge.core.BridgeResult;
import cn.uc.gamesdk.bridge.core.JsBridgeService;
import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.ClientConfigHelper;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.common.SdkConstants;
import cn.uc.gamesdk.control.SignCtrl;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.ClientParams;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.CommonUtil;
import cn.uc.gamesdk.util.DeviceUtil;
import cn.uc.gamesdk.util.ResolutionUtil;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.net.ApnUtils;
import cn.uc.gamesdk.view.LoadingIndicator;
import cn.uc.gamesdk.view.PageRouter;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonService extends JsBridgeService {

	/**
	 * Service name passed to debug logging and to the action-not-found result.
	 */
	private static final String SERVICE_NAME = "CommonService";

	/**
	 * These strings must equal the action names the pages send, since execute compares them with
	 * equals; case matters, for example showloadingIndicator begins with a lower-case l.
	 */
	private static final String ACTION_GET_SDK_INFO = "getSdkInfo";
	private static final String ACTION_GET_GAME_INFO = "getGameInfo";
	private static final String ACTION_GET_CURR_USER = "getCurrUser";
	private static final String ACTION_GET_PHONE_INFO = "getPhoneInfo";
	private static final String ACTION_GET_NETWORK_INFO = "getNetworkInfo";
	private static final String ACTION_SET_PAGE_PARAMS = "setPageParams";
	private static final String ACTION_GET_PAGE_PARAMS = "getPageParams";
	private static final String ACTION_CLEAR_PAGE_PARAMS = "clearPageParams";
	private static final String ACTION_TOAST = "toast";
	private static final String ACTION_SHOW_LOADING_INDICATOR = "showloadingIndicator";
	private static final String ACTION_HIDE_LOADING_INDICATOR = "hideLoadingIndicator";
	private static final String ACTION_STAT = "stat";
	private static final String ACTION_SIGN = "sign";
	private static final String ACTION_VERIFY_SIGN = "verifySign";

	private static final String ACTION_SET_NATIVE_UI_STYLE = "setNativeUIStyle";
	private static final String ACTION_GET_NATIVE_SOURCE_PAGE_INFO = "getNativeSourcePageInfo";
	private static final String ACTION_JUMP_TO_NATIVE_PAGE = "jumpToNativePage";
	private static final String ACTION_JUMP_TO_SDK_PAGE = "jumpToSdkPage";

	private static final String ACTION_SET_WEB_VIEW = "setWebView";
	private static final String ACTION_GET_CLIENT_CONFIG = "getClientConfig";
	private static final String ACTION_GET_FEATURE_SWITCH = "getFeatureSwitch";
	private static final String ACTION_JUMP_TO_SDK_PAGE_WITH_HASH_AND_PARAMS = "jumpToSdkPageWithHashAndParams";
	private static final String ACTION_IS_GUEST = "isGuest";
	private static final String ACTION_HAS_PERMISSION = "hasPermission";

	/**
	 * 公共参数，用于H5页面传参 及 H5页面返回参数给起始页面
	 */
	public static HashMap<String, Object> pageParamsMap = new HashMap<String, Object>();

	/**
	 * Nothing in this class assigns it beyond the null initializer; getNativeSourcePageInfo
	 * returns whatever it holds at call time.
	 */
	public static JSONObject currentNativeSourcePageInfo = null;

	/**
	 * Compares the action against each constant in turn, and the first match picks the handler. A
	 * null or unknown action matches none and yields the not-found result rather than an
	 * exception. Handlers that take paramObj dereference it, so those actions expect a non-null
	 * object.
	 */
	@Override
	public BridgeResult execute(String action, JSONObject paramObj, String callbackId) {
		return ACTION_GET_SDK_INFO.equals(action) ? getSdkInfo()
				: ACTION_GET_GAME_INFO.equals(action) ? getGameInfo()
						: ACTION_GET_CURR_USER.equals(action) ? getCurrUser()
								: ACTION_GET_NETWORK_INFO.equals(action) ? getNetworkInfo()
										: ACTION_GET_FEATURE_SWITCH.equals(action) ? getFeatureSwitch()
												: ACTION_SET_PAGE_PARAMS.equals(action) ? setPageParams(paramObj)
														: ACTION_GET_PAGE_PARAMS.equals(action) ? getPageParams(paramObj)
																: ACTION_CLEAR_PAGE_PARAMS.equals(action) ? clearPageParams()
																		: ACTION_STAT.equals(action) ? stat(paramObj)
																				: ACTION_TOAST.equals(action) ? toast(paramObj)
																						: ACTION_GET_PHONE_INFO.equals(action) ? getPhoneInfo()
																								: ACTION_SIGN.equals(action) ? sign(paramObj)
																										: ACTION_VERIFY_SIGN.equals(action) ? verifySign(paramObj)
																												: ACTION_GET_NATIVE_SOURCE_PAGE_INFO.equals(action) ? getNativeSourcePageInfo()
																														: ACTION_SET_NATIVE_UI_STYLE.equals(action) ? setNativeUIStyle(paramObj)
																																: ACTION_JUMP_TO_NATIVE_PAGE.equals(action) ? jumpToNativePage(paramObj)
																																		: ACTION_JUMP_TO_SDK_PAGE.equals(action) ? jumpToSdkPage(paramObj)
																																				: ACTION_SET_WEB_VIEW.equals(action) ? setWebView(paramObj)
																																						: ACTION_GET_CLIENT_CONFIG.equals(action) ? getClientConfig()
																																								: ACTION_JUMP_TO_SDK_PAGE_WITH_HASH_AND_PARAMS.equals(action) ? jumpToSdkPageWithHashAndGetParams(paramObj)
																																										: ACTION_IS_GUEST.equals(action) ? isGuest(paramObj)
																																												: ACTION_SHOW_LOADING_INDICATOR.equals(action) ? showLoadingIndicator()
																																														: ACTION_HIDE_LOADING_INDICATOR.equals(action) ? hideLoadingIndicator()
																																																: ACTION_HAS_PERMISSION.equals(action) ? hasPermission(paramObj)
																																																		: ServiceResultConverter.toActionNotFoundResult(SERVICE_NAME, action);
	}

	/**
	 * Passes the client config through unchanged in a wrapped success result.
	 */
	private BridgeResult getClientConfig() {
		return ServiceResultConverter.toWrapSuccessResult(ClientConfigHelper.getClientConfig());
	}

	private BridgeResult setWebView(JSONObject paramObj) {
		// The user agent changes only when the ua key is present; without it the call still
		// succeeds and leaves the web view untouched.
		if (paramObj.has("ua")) {
			String ua = paramObj.optString("ua");
			webView.getSettings().setUserAgentString(ua);
			Logger2.debug(SERVICE_NAME, "setWebView", "ua = " + ua);
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 获取 起始Native页面信息
	 * 
	 * @return
	 */
	private BridgeResult getNativeSourcePageInfo() {
		return ServiceResultConverter.toWrapSuccessResult(currentNativeSourcePageInfo);
	}

	/**
	 * 设置UI样式
	 * 
	 * @param paramObj
	 * @return
	 */
	private BridgeResult setNativeUIStyle(JSONObject paramObj) {
		((SdkWebActivity) ctx).setUIConfig(paramObj);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 跳转到H5页面
	 * 
	 * @param paramObj
	 * @return
	 */
	private BridgeResult jumpToSdkPage(JSONObject paramObj) {
		// Each jump action first logs the current page as closed before routing away. A missing
		// uiBusiness is passed on as null.
		Logger2.pageClosed();
		String uiBusiness = paramObj.optString("uiBusiness", null);
		PageRouter.open(uiBusiness);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 跳转到Menu Native
	 * 
	 * @param paramObj
	 * @return
	 */
	private BridgeResult jumpToNativePage(JSONObject paramObj) {
		Logger2.pageClosed();
		// optInt yields 0 when pageId is missing or not numeric, so PageRouter then receives page
		// 0.
		int pageId = paramObj.optInt("pageId");
		String uiBusiness = paramObj.optString("uiBusiness", null);
		PageRouter.openNativePage(pageId, uiBusiness);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 跳转到H5
	 * 
	 * @param paramObj
	 * @return
	 */
	private BridgeResult jumpToSdkPageWithHashAndGetParams(JSONObject paramObj) {
		Logger2.pageClosed();
		String uiBusiness = paramObj.optString("uiBusiness", null);
		String hash = paramObj.optString("hash", null);
		// Builds a query string from an array of key and value objects. For example,
		// [{key:a,value:"x y"},{key:b,value:"1"}] gives a=x+y&b=1. Only values are URL-encoded;
		// keys are used as given.
		String getParams = "";
		JSONArray getParamsArray = paramObj.optJSONArray("getParams");
		if (getParamsArray != null) {
			for (int i = 0; i < getParamsArray.length(); i++) {
				try {
					JSONObject jb = getParamsArray.getJSONObject(i);
					// Entries lacking either field are skipped. An element that is not an object
					// throws JSONException, which is printed; only that element is dropped and the
					// loop continues.
					if (jb.has("key") && jb.has("value")) {
						getParams = getParams + jb.getString("key") + "=" + URLEncoder.encode(jb.getString("value")) + "&";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Drops the trailing & left by the loop. When no entry qualified, or getParams is
			// absent, the string stays empty.
			if (getParams.length() > 0) {
				getParams = getParams.substring(0, getParams.length() - 1);
			}
		}
		PageRouter.open(uiBusiness, hash, getParams);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private BridgeResult verifySign(JSONObject paramObj) {
		String data = paramObj.optString("data", null);
		String mode = paramObj.optString("mode", null);
		String ver = paramObj.optString("ver", null);
		String sign = paramObj.optString("sign", null);
		// The current page domain is passed to SignCtrl alongside the page-supplied fields; any
		// missing field arrives as null.
		String domain = ctx.getCurrentDomain();
		Logger2.debug(SERVICE_NAME, "verifySign", "");
		SdkResponse response = SignCtrl.verifySign(data, sign, mode, domain, ver);
		// The SdkResponse JSON goes out through toSuccessResult as is, unlike most handlers, which
		// use toWrapSuccessResult.
		return ServiceResultConverter.toSuccessResult(response.toJsonObject());
	}

	private BridgeResult sign(JSONObject paramObj) {
		String data = paramObj.optString("data", null);
		String mode = paramObj.optString("mode", null);
		String ver = paramObj.optString("ver", null);
		String business = paramObj.optString("business", null);
		// A missing or empty business falls back to the current page domain before signing.
		if (StringUtils.isEmpty(business)) {
			business = ctx.getCurrentDomain();
		}
		SdkResponse response = SignCtrl.sign(data, business, ver, mode);
		return ServiceResultConverter.toSuccessResult(response.toJsonObject());
	}

	@Override
	public boolean isSynch(String action) {
		// Returns false only for sign and verifySign. Every other action, including unknown ones,
		// reports true.
		return !ACTION_SIGN.equals(action) && !ACTION_VERIFY_SIGN.equals(action);
	}

	private BridgeResult stat(JSONObject paramObj) {
		String business = paramObj.optString("business", null);
		String step = paramObj.optString("step", null);
		String content = paramObj.optString("content", null);
		// Both business and step must be non-null. An empty string still passes, since only null
		// is rejected; content may be null and is logged as given.
		if (business == null || step == null) {
			return ServiceResultConverter.toErrorResult("business step 参数不能为空");
		} else {
			Logger2.stat(business, step, content);
			return ServiceResultConverter.toWrapSuccessResult(null);
		}
	}

	private BridgeResult setPageParams(JSONObject paramObj) {
		String key = paramObj.optString("key", null);
		// opt returns the raw JSON value, so objects and arrays are stored as JSONObject or
		// JSONArray and come back that way from getPageParams. A missing value stores null.
		Object value = paramObj.opt("value");

		if (key == null) {
			return ServiceResultConverter.toErrorResult("key值不能为空");
		} else {
			// Writing an existing key replaces its value. The map is static, so entries outlive
			// this service instance until clearPageParams runs.
			pageParamsMap.put(key, value);
			return ServiceResultConverter.toWrapSuccessResult(null);
		}

	}

	private BridgeResult getPageParams(JSONObject paramObj) {
		String key = paramObj.optString("key", null);

		if (key == null) {
			return ServiceResultConverter.toErrorResult("key值不能为空");
		} else {
			// A key never set, or set without a value, returns a wrapped null rather than an
			// error.
			return ServiceResultConverter.toWrapSuccessResult(pageParamsMap.get(key));
		}
	}

	private BridgeResult clearPageParams() {
		// Removes every key at once, including keys set by other pages.
		pageParamsMap.clear();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 获取SDK相关信息
	 * 
	 * @return BridgeResult
	 */
	private BridgeResult getSdkInfo() {
		JSONObject retObj = new JSONObject();
		try {
			// uiStyle priority: the float flag wins over the UI style setting, and any style other
			// than SIMPLE reports standard.
			if (GlobalVars.isShowFloat) {
				retObj.put("uiStyle", "loginwidget");
			} else if (GlobalVars.uiStyle.ordinal() == UCUIStyle.SIMPLE.ordinal()) {
				retObj.put("uiStyle", "simple");
			} else {
				retObj.put("uiStyle", "standard");
			}
			retObj.put("ve", SdkConstants.sdkVersion);
			retObj.put("os", "android");
			retObj.put("fr", SdkConstants.deviceInfo);
			retObj.put("ex", ClientParams.buildExParams(false));
			retObj.put("si", SdkPreference.getSi());
			retObj.put("androidSdkVer", Build.VERSION.SDK);
			retObj.put("model", Build.MODEL);
			// Screen size is written under both res-x/res-y and resX/resY with identical values,
			// so pages may read either spelling.
			retObj.put("res-x", ResolutionUtil.getScreenWidth());
			retObj.put("res-y", ResolutionUtil.getScreenHeight());
			retObj.put("resX", ResolutionUtil.getScreenWidth());
			retObj.put("resY", ResolutionUtil.getScreenHeight());
		} catch (Exception e) {
			// Any exception while gathering fields, not only a JSON error, becomes an error result
			// naming this action.
			return ServiceResultConverter.toErrorResult("getSdkInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}

	/**
	 * 获取电话相关信息
	 * 
	 * @return BridgeResult
	 */
	private BridgeResult getPhoneInfo() {
		JSONObject retObj = new JSONObject();
		// The identifiers are fetched before the try block, so only JSON errors are turned into an
		// error result here.
		String mobileNumber = DeviceUtil.getEmptyId(AppUtils.getContext());
		String imsi = DeviceUtil.getImsi(AppUtils.getContext());
		String imei = DeviceUtil.getImei(AppUtils.getContext());
		try {
			retObj.put("mobileNumber", mobileNumber);
			retObj.put("imei", imei);
			retObj.put("imsi", imsi);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getPhoneInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}

	/**
	 * 获取游戏相关信息
	 * 
	 * @return BridgeResult
	 */
	private BridgeResult getGameInfo() {
		JSONObject retObj = new JSONObject();
		try {
			// Reads GlobalVars.gameParamInfo, which must already be set when this action runs;
			// gameAccountTitle carries the productId value.
			retObj.put("gameId", GlobalVars.gameParamInfo.getGameId());
			retObj.put("cpId", GlobalVars.gameParamInfo.getCpId());
			retObj.put("serverId", GlobalVars.gameParamInfo.getServerId());
			retObj.put("serverName", GlobalVars.gameParamInfo.getServerName());
			retObj.put("channelId", GlobalVars.channelId);
			retObj.put("gameAccountTitle", GlobalVars.productId);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getGameInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}

	private BridgeResult getCurrUser() {
		JSONObject retObj = new JSONObject();
		try {
			// Session and account fields are copied from GlobalVars at call time, so the page sees
			// whatever values are current; isDebug is filled from loginInProgress.
			retObj.put("sid", GlobalVars.sessionToken);
			retObj.put("ucid", GlobalVars.ucid);
			retObj.put("account", GlobalVars.account);
			retObj.put("gameName", GlobalVars.gameName);
			retObj.put("isDebug", GlobalVars.loginInProgress);
			retObj.put("nickname", GlobalVars.nickName);
			retObj.put("isRandomPassword", GlobalVars.isRandomPassword);
			retObj.put("randomPassword", GlobalVars.randomPassword);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getCurrUser", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}

	private BridgeResult toast(JSONObject paramObj) {
		// optString returns an empty string when msg is missing, so showToast receives an empty
		// string rather than null.
		String msg = paramObj.optString("msg");
		AppUtils.showToast(msg);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private BridgeResult showLoadingIndicator() {
		Logger2.debug(SERVICE_NAME, "showLoadingIndicator", "H5  call showLoadingIndicator");
		// Uses GlobalVars.appContext rather than the bridge context.
		LoadingIndicator.show(GlobalVars.appContext);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private BridgeResult hideLoadingIndicator() {
		Logger2.debug(SERVICE_NAME, "hideLoadingIndicator", "H5  call hideLoadingIndicator");
		LoadingIndicator.stopTimer();
		LoadingIndicator.hide();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	private BridgeResult getNetworkInfo() {
		JSONObject retObj = new JSONObject();
		try {
			// Looks up the APN type through the bridge's Android context at call time.
			retObj.put("apnType", ApnUtils.getApnType(this.ctx.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult("getNetworkInfo", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}

	private BridgeResult getFeatureSwitch() {
		JSONObject retObj = new JSONObject();
		try {
			// Needs GlobalVars.gameParamInfo and its feature switch to be set; isAutoLogin comes
			// from stored preferences instead.
			retObj.put("enablePayHistory", GlobalVars.gameParamInfo.getFeatureSwitch().isEnablePayHistory());
			retObj.put("enableUserChange", GlobalVars.gameParamInfo.getFeatureSwitch().isEnableUserChange());
			retObj.put("isAutoLogin", SdkPreference.getAutoLoginState());
		} catch (JSONException e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult("getFeatureSwitch", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}

	private BridgeResult isGuest(JSONObject paramObj) {
		JSONObject retObj = new JSONObject();
		try {
			retObj.put("isGuest", GlobalVars.isGuest);
		} catch (Exception e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult("isGuest", e);
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}

	/**
	 * 判断是否有指定权限
	 *
	 * @param paramObj
	 * @return BridgeResult
	 */
	public BridgeResult hasPermission(JSONObject paramObj) {
		// optString gives an empty string for a missing key, so an absent or empty permission name
		// both fail the check below and return an input error.
		String permission = paramObj.optString("permission");
		if (StringUtils.isEmpty(permission)) {
			Logger2.error(SERVICE_NAME, "hasPermission", "json", "H5传入数据不符合规定要求", null, 3);
			return ServiceResultConverter.toErrorResult("input data Error");
		}
		// The check runs against the bridge's Android context, and the boolean result goes back
		// under the key hasPermisson as written below.
		boolean hasPermission = CommonUtil.hasPermission(ctx.getContext(), permission);

		JSONObject retObj = new JSONObject();
		try {
			retObj.put("hasPermisson", hasPermission);
		} catch (JSONException e) {
			Logger2.error(SERVICE_NAME, "hasPermission", "json", "构建H5响应信息异常", e, 2);
			return ServiceResultConverter.toErrorResult("get isExit error");
		}
		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}
}
