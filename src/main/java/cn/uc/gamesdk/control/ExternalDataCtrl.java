package cn.uc.gamesdk.control;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.ApiClient;
import cn.uc.gamesdk.params.ResponseCallback;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.server.data.ExternalGameInfoData;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalDataCtrl {
	protected final static String TAG = "ExternalDataCtrl";

	public static void submitExternalData(String category, JSONObject data) {
		ExternalGameInfoData extGameInfoData = new ExternalGameInfoData();
		extGameInfoData.setSid(GlobalVars.sessionToken);
		try {
			extGameInfoData.setGameData(buildExternalData(category, data));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiClient.postAsync("ucid.game.gameData", extGameInfoData, new ResponseCallback() {
			@Override
			public void onResponse(SdkResponse response) {
				if (!response.isSuccess()) {
					Logger2.warn(TAG, "submitExternalData", "游戏数据收集接口出错,出错代码:" + response.getCode() + ",出错信息:"+response.getMessage());
				}
			}
		});
	}
	

	private static JSONObject buildExternalData(String category, JSONObject data) throws JSONException{
		JSONObject jb = new JSONObject();
		jb.put("content", data);
		jb.put("category", category);
		return jb;
	}
}
