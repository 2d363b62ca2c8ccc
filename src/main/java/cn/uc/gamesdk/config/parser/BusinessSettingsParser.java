/*
 * Builds, once per process, the list of business names in the "login_requried" array of
 * business_setting.json, taken from the updated project or else from the bundled asset. Access is
 * synchronized, so only one thread fills the cached list.
 */
package cn.uc.gamesdk.config.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.IoUtil;

public class BusinessSettingsParser {

	private static final String TAG = "BusinessSettingsParser";
	/** 默认配置文件在项目中的存放路径 */
	private static final String ASSET_CONFIG_PATH = "ucgamesdk/config/business_setting.json";
	/** 更新的配置文件路径 */
	private static final String UPDATED_CONFIG_PATH = "conf/business_setting.json";

	private static ArrayList<String> loginRequiredBusinesses = null;
	
	public synchronized static ArrayList<String> getLoginRequiredBusinesses() {
		if (loginRequiredBusinesses != null) {
			return loginRequiredBusinesses;
		}

		// The list is cached before loading, so a failed or partial read is kept and never
		// retried; names added before an exception stay in it.
		loginRequiredBusinesses = new ArrayList<String>();

		InputStream inputStream = null;
		try {
			inputStream = openConfigStream();
			// With no stream the content is empty, the JSONObject constructor throws, and the
			// result is an empty list.
			String businessSettingsContent = "";
			if (inputStream != null) {
				businessSettingsContent = IoUtil.readToString(inputStream);
			}
			JSONObject businessSettingsJson = new JSONObject(businessSettingsContent);
			JSONArray loginRequiredBusiness = businessSettingsJson
					.getJSONArray("login_requried");
			for (int i = 0; i < loginRequiredBusiness.length(); i++) {
				String businessName = loginRequiredBusiness.getString(i);
				loginRequiredBusinesses.add(businessName);
			}
		} catch (IOException e) {
			Logger2.warn(TAG, "BusinessSettingsParser", "business_settings.json文件IO异常");
		} catch (JSONException e) {
			e.printStackTrace();
			Logger2.warn(TAG, "BusinessSettingsParser", "JSONException异常");
		} finally {
			try {
				// inputStream is null when neither source opened; the NullPointerException from
				// close is caught by the Exception handler and only logged.
				inputStream.close();
			} catch (Exception e) {
				Logger2.warn(TAG, "BusinessSettingsParser", "inputStream 无法关闭");
			}
		}
		return loginRequiredBusinesses;
	}

	/**
	 * Returns null if both the updated file and the asset fail to open.
	 */
	private static InputStream openConfigStream() {
		InputStream inputStream = null;
		try {
			inputStream = RexProjConfCtrl
					.getFileInCurrentRexProj(UPDATED_CONFIG_PATH);
		} catch (IOException e) {
			Logger2.warn(TAG, "BusinessSettingsParser", "更新资源中无"
					+ "business_settings.json文件");
			try {
				inputStream = AppUtils.openAsset(ASSET_CONFIG_PATH);
			} catch (Exception e1) {
				Logger2.warn(TAG, "BusinessSettingsParser", "business_settings.json"
						+ "在asset默认配置中找不到");
			}
		}
		return inputStream;
	}
}
