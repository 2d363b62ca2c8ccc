/*
 * Holds one server reply or a locally made result. The parsing constructor reads the code and
 * updateFreq from "state" and, after that, msg, id and data. A null or unparseable reply is mapped
 * to a local negative code by resolveFailCode. Code 11 disables notifications and, unless the
 * service is on an exclusion list, posts opening the login page to the main handler. Each reply
 * whose state parses is also passed to any registered updateFreq interceptor on a new thread. The
 * factory methods build responses without parsing or logging.
 */
package cn.uc.gamesdk.params;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.net.ApnUtils;
import cn.uc.gamesdk.view.PageRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk服务器返回数据的响应对象
 * 
 */
public class SdkResponse {
	private static final String TAG = "SdkResponse";
	/**
	 * Static, so one interceptor serves every response; it is read each time a reply is parsed.
	 */
	private static ResultCallback updateFreqInterceptor = null;

	/**
	 * 获取updateFreq拦截器
	 * 
	 * @return
	 */
	public static ResultCallback getUpdateFreqInterceptor() {
		return updateFreqInterceptor;
	}

	/**
	 * 设置updateFreq拦截器.
	 * 
	 * @param updateFreqInterceptor
	 */
	public static void setUpdateFreqInterceptor(ResultCallback updateFreqInterceptor) {
		SdkResponse.updateFreqInterceptor = updateFreqInterceptor;
	}

	/**
	 * 是否服务调用成功
	 */
	public boolean isOk() {
		// Compares only the code with 1, separately from success: successWithCode(5, msg) gives
		// isSuccess true but isOk false.
		return (code == TYPE_SUCCESS);
	}

	/**
	 * 结果类型:成功
	 */
	public static final int TYPE_SUCCESS = 1;

	/**
	 * 结果代码:需重新登录
	 */
	public static final int CODE_RELOGIN = 11;

	/**
	 * 结果代码
	 */
	public static final int CODE_SESSION_ERROR = 101;

	/**
	 * 结果代码
	 */
	public static final int CODE_ACCOUNT_ERROR = 102;

	/**
	 * 结果代码:一般失败
	 */
	public static final int ERR_GENERIC = -1;

	/**
	 * 结果代码:没有网络
	 */
	public static final int ERR_NO_NETWORK = -3;

	/**
	 * 结果代码:没有初始化
	 */
	public static final int ERR_NOT_INITIALIZED = -4;

	/**
	 * 结果代码:没有返回结果
	 */
	public static final int ERR_NO_RESPONSE = -5;

	/**
	 * 结果代码
	 */
	public static final int ERR_CODE_6 = -6;

	/**
	 * 结果代码
	 */
	public static final int ERR_CODE_7 = -7;

	/**
	 * 结果代码
	 */
	public static final int ERR_CODE_8 = -8;

	/**
	 * 结果代码
	 */
	public static final int ERR_CODE_9 = -9;

	/**
	 * 结果代码
	 */
	public static final int ERR_CODE_10 = -10;

	/**
	 * 结果代码
	 */
	private int code;

	/**
	 * 是否服务调用成功
	 */
	private boolean success;

	/**
	 * 消息描述
	 */
	private String message;

	/**
	 * 返回数据
	 */
	private Object data;

	/**
	 * ID
	 */
	private long id;

	/**
	 * 调用的服务名
	 */
	private String service;

	/**
	 * state对象
	 */
	private JSONObject stateJson;

	/**
	 * 更新频率
	 */
	private int updateFreq;

	public static SdkResponse forService(final String service) {
		// A null reply string takes the failure path, so the code depends on connectivity and init
		// state.
		return new SdkResponse(service, null);
	}

	public static SdkResponse failWithCode(final int code, String msg) {
		return new SdkResponse(false, code, msg, null);
	}

	public static SdkResponse failWithMessage(final String msg) {
		return new SdkResponse(false, ERR_GENERIC, msg, null);
	}

	public static SdkResponse failWithText(final String msg) {
		return new SdkResponse(false, ERR_GENERIC, msg, null);
	}

	public static SdkResponse successWithCode(final int code, String msg) {
		return new SdkResponse(true, code, msg, null);
	}

	public static SdkResponse success(final JSONObject data, String msg) {
		return new SdkResponse(true, TYPE_SUCCESS, msg, data);
	}

	public SdkResponse(boolean success, final int code, final String msg, final JSONObject jsonObj) {
		this.success = success;
		this.code = code;
		this.message = msg;
		this.data = jsonObj;
	}

	/**
	 * 功能: 构造一个SdkResponse, 解析返回的json字符串
	 * @param service 请求类型
	 * @param resJsonStr 返回的json字符串
	 */
	public SdkResponse(String service, String resJsonStr) {

		this.service = service;

		if (resJsonStr == null) {
			this.message = "网络异常";
			// No reply at all: the code is resolved from network and init state, not from the
			// server.
			this.code = resolveFailCode();
			this.success = false;
			this.data = null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(resJsonStr);
				// getJSONObject throws if "state" is missing, which leads to the catch block
				// below.
				stateJson = jsonObject.getJSONObject(ParamKeys.STATE);
				this.code = stateJson.getInt(ParamKeys.CODE);
				this.updateFreq = stateJson.optInt(ParamKeys.UPDATE_FREQ);

				// Notifications are disabled for code 11 on every service, including those that do
				// not redirect.
				if (this.code == SdkResponse.CODE_RELOGIN) {
					NotificationCtrl.disable();
				}

				// Code 11 opens the login page only for services outside this list; the listed
				// services get the relogin code back without the redirect.
				if (this.code == SdkResponse.CODE_RELOGIN
						&& !"ucid.bind.verify".equals(service)
						&& !"ucid.user.refreshLogin".equals(service)
						&& !"ucid.vip.info".equals(service)
						&& !"ucid.sns.getFriends".equals(service)
						&& !"ucid.vip.isVip".equals(service)
						&& !"system.sdklog".equals(service)
						&& !"system.config".equals(service)
						&& !"si.apply".equals(service)
						&& !"ucid.game.gameData".equals(service)
						&& !"msg.tips.list".equals(service)) {

					// 未登陆,跳转至登陆页面
					GlobalVars.mainHandler.post(new Runnable() {

						public void run() {
							PageRouter.open("login");
						}
					});
				}

				// 如果注册了updateFreq拦截器, 在独立线程中调用其onUpdateFreq方法
				final ResultCallback interceptor = SdkResponse.updateFreqInterceptor;
				if (interceptor != null) {
					new Thread(new Runnable() {
						public void run() {
							interceptor.onUpdateFreq(updateFreq);
						}
					}).start();
				}

				if (this.code == TYPE_SUCCESS) {
					this.success = true;
				} else {
					this.success = false;
				}
				// getString and getLong throw when msg or id is missing. Example:
				// {"state":{"code":1},"data":{}} has no msg, so the catch replaces code 1 with a
				// resolved failure code and success becomes false.
				this.message = stateJson.getString(ParamKeys.MSG);
				this.id = jsonObject.getLong(ParamKeys.ID);
				this.data = jsonObject.get(ParamKeys.DATA);

			} catch (JSONException e) {
				this.data = null;
				this.message = "Json数据解析失败";
				this.code = resolveFailCode();
				this.success = false;
			}
		}

		// Only this constructor logs failures; responses made by the factory methods are not
		// logged.
		if (!success) {
			logFailCode(code);
		}
	}

	public int getUpdateFreq() {
		return updateFreq;
	}

	public void setUpdateFreq(int updateFreq) {
		this.updateFreq = updateFreq;
	}

	/**
	 * 设置返回数据
	 * 
	 * @param jsonObj
	 *            返回数据
	 */
	public void setData(final JSONObject jsonObj) {
		this.data = jsonObj;
	}

	/**
	 * Checks run in order. No network gives -3. A config service, or init already done, gives -5.
	 * Otherwise -4 is returned. Example: "system.config" with network up before init gives -5.
	 */
	private int resolveFailCode() {
		if (!ApnUtils.isNetworkConnected(GlobalVars.appContext)) {
			return ERR_NO_NETWORK;
		} else if (isConfigService(service) || GlobalVars.isInitSuccess) {
			return ERR_NO_RESPONSE;
		} else {
			return ERR_NOT_INITIALIZED;
		}
	}

	/**
	 * Static variant that ignores the service and init state: -3 without a network, otherwise -1.
	 */
	public static int resolveNetworkFailCode() {
		if (!ApnUtils.isNetworkConnected(GlobalVars.appContext)) {
			return ERR_NO_NETWORK;
		} else {
			return ERR_GENERIC;
		}
	}

	private static boolean isConfigService(String service) {
		// Uses prefix matches, so service names that start with "system.config" or "si.apply" also
		// count.
		return service.startsWith("system.config") || service.startsWith("si.apply");
	}

	public void logFailCode(int code) {
		switch (code) {
		case ERR_NO_NETWORK:
			Logger2.warn(TAG, "logFailCode", "没有网络");
			break;
		case ERR_NOT_INITIALIZED:
			Logger2.warn(TAG, "logFailCode", "客户端没有初始化, 可能是服务器没有响应导致");
			break;
		case ERR_NO_RESPONSE:
			Logger2.debug(TAG, "logFailCode", "没有响应");
			break;
		// For code 11 the server's own message is logged.
		case CODE_RELOGIN:
			Logger2.warn(TAG, "logFailCode", message);
			break;
		default:
			Logger2.warn(TAG, "logFailCode", "失败的SdkServer响应, 错误码=" + code);
			break;
		}
	}

	/**
	 * 结果代码
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 获取ID
	 */
	public long getId() {
		return id;
	}

	/**
	 * 失败的消息描述
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 是否服务调用成功
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * 获取返回数据
	 */
	public Object getData() {
		return data;
	}

	/**
	 * 获取返回data数据(json对象)
	 */
	public JSONObject getDataJson() {
		// The cast throws ClassCastException when data holds another JSON type, such as a
		// JSONArray.
		return (JSONObject) data;
	}

	/**
	 * 获取请求类型
	 */
	public String getService() {
		return service;
	}

	/**
	 * 转换SdkResponse成json对象
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("success", this.success);
			// org.json's put with a null value removes the key, so a null data or message leaves
			// that key out.
			jsonObj.put("data", this.data);
			jsonObj.put("msg", this.message);
			jsonObj.put("code", this.code);
			if (stateJson != null) {
				// Only parsed replies have stateJson, so only they carry the raw state object.
				jsonObj.put("state", stateJson);
			}
		} catch (JSONException e) {
			Logger2.error(TAG, "toJSONObject", "json", "", e, 2);
		}
		return jsonObj;
	}

	/**
	 * 转换SdkResponse成json字符串
	 */
	public String toJsonString() {
		return toJsonObject().toString();
	}
}
