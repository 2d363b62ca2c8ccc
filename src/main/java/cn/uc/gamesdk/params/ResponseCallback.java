package cn.uc.gamesdk.params;

/**
 * sdk服务器异步请求的结果回调
 */
public interface ResponseCallback {

	/**
	 * 收到服务器响应（失败时为带错误码的响应）
	 * @param response 响应对象
	 */
	void onResponse(SdkResponse response);
}
