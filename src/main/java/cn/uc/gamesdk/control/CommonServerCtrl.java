package cn.uc.gamesdk.control;

import android.content.Intent;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.ApiClient;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.view.SdkWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonServerCtrl {
	private final static String TAG = "CommonCtrl";

	/**
	 * 调用sdk服务器指定的接口
	 * 
	 * @param paramObj
	 *            包含url, service, data(包含除sid以外的所有参数)
	 * @return 服务器返回的结果
	 */
	public static SdkResponse callSdkServer(JSONObject paramObj) {
		SdkResponse response;
		try {
			String url = paramObj.optString("url", null);
			String service = paramObj.optString("service");
			JSONObject paramDataObj = paramObj.optJSONObject("data");

			if (paramDataObj == null) {
				paramDataObj = new JSONObject();
				Logger2.warn(TAG, "callSdkServer", "paramObj 没有data传递");
			}

			String sid = GlobalVars.sessionToken;
			paramDataObj.put("sid", sid);
			response = ApiClient.request(url, service, paramDataObj.toString());
		} catch (JSONException e) {
			Logger2.error(TAG, "callSdkServer", "json", e.getMessage(), e, 2);
			response = SdkResponse.failWithMessage("");
		}
		return response;
	}

	/**
	 * 开启sdk的webview来显示url指定的页面。
	 * 
	 * @param business
	 *            该参数将传给webview的business参数，用来区分各个网页的界面
	 * @param url
	 *            指向需要显示的页面
	 */
	public static void openWebActivity(String business, String url) {
		Intent intent = new Intent(GlobalVars.appContext, SdkWebActivity.class);
        intent.putExtra("uiBusiness", business);
        intent.putExtra("url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		GlobalVars.appContext.startActivity(intent);
	}
}
