/*
 * Builds the BridgeResult objects that the services return. Success and error replies become an
 * OK-status result wrapping a JSON object with data, success and msg keys, while toSuccessResult
 * passes an already-built JSON object through unchanged. A success with no data and an empty
 * message reuses the single shared DEFAULT_RESULT instead of building a new object.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.bridge.core.BridgeResult;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResultConverter {

	public static final String CLASS_NAME = "ServiceResultConverter";

	private static final String DATA_KEY = "data";

	private static final String SUCCESS_KEY = "success";

	private static final String MSG_KEY = "msg";

	private static final String CODE_KEY = "code";

	/**
	 * This one instance is handed out for every default success, so callers must not modify what
	 * they receive. Because org.json's put with a null value removes the key, it ends up holding
	 * only success:true and code:1.
	 */
	private static final JSONObject DEFAULT_RESULT = new JSONObject();

	static {
		try {
			DEFAULT_RESULT.put(DATA_KEY, null);
			DEFAULT_RESULT.put(SUCCESS_KEY, true);
			DEFAULT_RESULT.put(MSG_KEY, null);
			DEFAULT_RESULT.put(CODE_KEY, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 封装成service返回结果
	 */
	private static BridgeResult toServiceResult(boolean success,
			Object data, String msg) {
		JSONObject jsonObj;
		// For example, toWrapSuccessResult(null) returns the shared default, while
		// toErrorResult("x") builds {success:false,msg:"x"}. On this path a null data or msg is
		// dropped, and no code key is set.
		if (success && data == null && StringUtils.isEmpty(msg)) {
			jsonObj = DEFAULT_RESULT;
		} else {
			jsonObj = new JSONObject();
			try {
				jsonObj.put(DATA_KEY, data);
				jsonObj.put(SUCCESS_KEY, success);
				jsonObj.put(MSG_KEY, msg);
			} catch (JSONException e) {
				Logger2.error(CLASS_NAME, "toServiceResult", "json",
						"", e, 2);
			}
		}
		return new BridgeResult(BridgeResult.Status.OK,
				jsonObj);
	}

	/**
	 * 下层成功返回的result的封装方法。
	 * <p>
	 * 将 result封装成为result={data:result,success:true,msg:""}
	 * </p>
	 * 
	 * @param data
	 *            下层返回结果
	 */
	public static BridgeResult toWrapSuccessResult(Object data) {
		return toServiceResult(true, data, "");
	}

	/**
	 * 下层成功返回的result的封装方法。
	 * 
	 * @param data
	 *            下层返回成功结果，并将封装干净的jsonObj作为数据传递
	 */
	public static BridgeResult toSuccessResult(JSONObject data) {
		// The object is used as the result body as is, for example an SdkResponse's own JSON.
		return new BridgeResult(BridgeResult.Status.OK,
				data);
	}

	/**
	 * 封装成为error响应
	 */
	public static BridgeResult toErrorResult(String msg) {
		return toServiceResult(false, null, msg);
	}

	/**
	 * 封装错误异常到Java请求中
	 * 
	 * @param methodName
	 *            方法名
	 * @param e
	 *            异常对象
	 * @return 封装成的错误错误结果
	 */
	public static BridgeResult toErrorResult(String methodName, Exception e) {
		// For example, getPaymentInfo with an exception message "bad" gives
		// "Method=getPaymentInfo,Error=bad", and a null message appears as "null".
		String msg = "Method=" + methodName + ",Error=" + e.getMessage();
		return toErrorResult(msg);
	}

	/**
	 * 转成错误信息
	 */
	public static String toErrorResultStr(String methodName, Exception e) {
		String msg = "Method=" + methodName + ",Error=" + e.getMessage();
		// Gives the BridgeResult's toString, whose format BridgeResult defines.
		return toErrorResult(msg).toString();
	}

	/**
	 * 封装service没有找到异常/错误
	 */
	public static BridgeResult toActionNotFoundResult(
			String serviceName, String action) {
		// For example, ("PayService", "foo") gives "Service=PayService,Action=foo not found".
		String msg = "Service=" + serviceName + ",Action=" + action
				+ " not found";
		return toErrorResult(msg);
	}

}
