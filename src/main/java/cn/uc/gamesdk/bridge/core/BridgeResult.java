package cn.uc.gamesdk.bridge.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS桥接调用的结果，同步调用时作为返回值交给页面，异步调用时通过回调id送回页面
 */
public class BridgeResult {

	/**
	 * 结果状态
	 */
	public enum Status {
		/** 暂无结果，结果稍后通过sendJavascript送回 */
		NO_RESULT,
		/** 正常结果 */
		OK
	}

	private final Status status;

	private final JSONObject message;

	private boolean async = false;

	private String callbackId;

	public BridgeResult(Status status) {
		this(status, null);
	}

	public BridgeResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public JSONObject getMessage() {
		return message;
	}

	/**
	 * 设置结果是否稍后异步送回页面
	 */
	public void setAsync(boolean async) {
		this.async = async;
	}

	public boolean isAsync() {
		return async;
	}

	/**
	 * 记录页面的回调id
	 * 
	 * @return 本结果
	 */
	public BridgeResult withCallbackId(String callbackId) {
		this.callbackId = callbackId;
		return this;
	}

	public String getCallbackId() {
		return callbackId;
	}

	/**
	 * 转成页面使用的JSON：{"status":状态序号,"message":结果JSON}
	 */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("status", status.ordinal());
			json.put("message", message != null ? message : JSONObject.NULL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public String toString() {
		return toJsonString();
	}
}
