package cn.uc.gamesdk.params;

import cn.uc.gamesdk.common.RequestData;
import cn.uc.gamesdk.crypto.Md5Util;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.net.HttpConnection;
import cn.uc.gamesdk.util.StringUtils;

import java.io.IOException;

/**
 * sdk服务器接口调用：POST请求包到服务所在scope的地址，解析为{@link SdkResponse}
 */
public class ApiClient {
	private static final String TAG = "ApiClient";

	/**
	 * 同步调用服务，地址按服务名的scope选取
	 * @param service 服务名
	 * @param data 请求数据
	 * @return 响应对象，网络异常时为失败的响应
	 */
	public static SdkResponse request(String service, RequestData data) {
		return request(null, service, data, false);
	}

	/**
	 * 同步调用服务
	 * @param url 请求地址，为空时按服务名的scope选取
	 * @param service 服务名
	 * @param data 请求数据
	 */
	public static SdkResponse request(String url, String service, RequestData data) {
		return request(url, service, data, false);
	}

	/**
	 * 同步调用服务
	 * @param url 请求地址，为空时按服务名的scope选取
	 * @param service 服务名
	 * @param data 请求数据
	 * @param addExInfo 是否在client.ex中附加打包渠道参数
	 */
	public static SdkResponse request(String url, String service, RequestData data, boolean addExInfo) {
		RequestParams params = new RequestParams(service, addExInfo);
		params.setData(data);
		return post(url, params);
	}

	/**
	 * 同步调用服务，请求数据为json字符串
	 * @param url 请求地址，为空时按服务名的scope选取
	 * @param service 服务名
	 * @param dataJson 请求数据(json字符串)
	 */
	public static SdkResponse request(String url, String service, String dataJson) {
		RequestParams params = new RequestParams(service);
		params.setDataJsonStr(dataJson);
		return post(url, params);
	}

	/**
	 * 异步调用服务，结果在主线程回调
	 * @param service 服务名
	 * @param data 请求数据
	 * @param callback 结果回调
	 */
	@SuppressWarnings("unchecked")
	public static void postAsync(String service, RequestData data, ResponseCallback callback) {
		new ServiceTask(callback, null, service, data).execute();
	}

	/**
	 * 发送请求包，解析响应
	 */
	private static SdkResponse post(String url, RequestParams params) {
		String service = params.getService();
		if (StringUtils.isEmpty(url)) {
			url = UrlConfig.getServiceUrl(service);
		}
		String body = null;
		try {
			byte[] result = new HttpConnection().postBytes(url, Md5Util.encode(params.toString()));
			if (result != null && result.length > 0) {
				body = Md5Util.bytesToString(result);
			}
		} catch (IOException e) {
			Logger2.warn(TAG, "request", service + " 请求出错：" + e.toString());
		}
		Logger2.debug(TAG, "request", service + " -> " + url + " : " + body);
		return new SdkResponse(service, body);
	}
}
