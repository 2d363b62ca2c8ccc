/*
 * Forwards a JavaScript request to the SDK server through ApiClient, adding the current session
 * token as the sid parameter, and stores any new sid that the server returns through
 * AccountCtrl.saveSession. isSynch marks every action as asynchronous, and execute returns null
 * for any name other than callSdkServer.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.bridge.core.JsBridgeService;
import cn.uc.gamesdk.bridge.core.BridgeResult;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.ApiClient;
import cn.uc.gamesdk.params.SdkResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发请求sdk服务器
 */
public class SdkServerService extends JsBridgeService {

	public static final String CLASS_NAME = "SdkServerService";

	public static final String METHOD_CALL_SDK_SERVER = "callSdkServer";

	@Override
	public BridgeResult execute(String action, JSONObject paramObj,
			String callbackId) {
		BridgeResult result = null;
		if (action.equals(METHOD_CALL_SDK_SERVER)) {

			result = callSdkServer(paramObj, callbackId);
		}
		return result;
	}

	/**
	 * 异步执行
	 */
	@Override
	public boolean isSynch(String action) {
		return false;
	}

	/**
	 * 通过sdk服务器请求，请求将附带sid参数
	 */
	public BridgeResult callSdkServer(JSONObject paramObj, String callbackId) {
		try {
			// 要请求的url
			String url = paramObj.optString("url", null);
			// 要请求的服务名
			String service = paramObj.optString("service");
			// 请求的参数
			JSONObject paramDataObj = paramObj.optJSONObject("data");
			// optJSONObject gives null when data is missing or is not an object, so an empty
			// object is used and sid can still be added.
			if (paramDataObj == null) {
				paramDataObj = new JSONObject();
				Logger2.warn(CLASS_NAME, METHOD_CALL_SDK_SERVER,
						"paramObj 没有data传递");
			}
			// This overwrites any sid the caller put in data. With org.json, a null token removes
			// the key instead.
			paramDataObj.put("sid", GlobalVars.sessionToken);
			//发送请求
			SdkResponse response = ApiClient.request(url, service,
			 		paramDataObj.toString());
			
			// 保存服务器返回的sid
			if (response.isSuccess()) {
				// Only a successful response whose data is a JSON object is checked. A non-empty
				// sid there is saved with its timeout, which is 0 when absent, and the full
				// response is returned unwrapped either way.
				Object data = response.getData();
				if (data instanceof JSONObject) {
					JSONObject dataJsonObj = (JSONObject) response.getData();
					String sid = dataJsonObj.optString("sid");
					int timeout = dataJsonObj.optInt("timeout");
					if (sid != null && !"".equals(sid)) {
						AccountCtrl.saveSession(sid,timeout);
					}
				}
			}
			return ServiceResultConverter
					.toSuccessResult(response.toJsonObject());
		} catch (JSONException e) {
			// The JSONException is logged with the requested service name and turned into an error
			// result carrying the method name and the exception message.
			Logger2
					.error(
							CLASS_NAME,
							METHOD_CALL_SDK_SERVER,
							"json",
							"为请求添加sid异常，将影响请求的进行。请求的service为"
									+ paramObj.optString("service"), null,
							2);
			return ServiceResultConverter.toErrorResult(
					METHOD_CALL_SDK_SERVER, e);
		}
	}
}
