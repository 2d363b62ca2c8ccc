package cn.uc.gamesdk.config.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.IoUtil;
import cn.uc.gamesdk.util.StringUtils;

public class NavUiConfig {

	private static final String LOG_TAG = "UIRexUIConfig";                               //TAG

	/**
	 * 默认配置文件路径
	 */
	private static final String ASSET_CONFIG_PATH = "ucgamesdk/config/tb_ui_config.json";

	/**
	 * h5配置文件路径
	 */
	private static final String H5_CONFIG_PATH = "conf/tb_ui_config.json";

	/**
	 * name键
	 */
	private static final String KEY_NAME = "name";

	/**
	 * 值为default的name键
	 */
	private static final String DEFAULT_NAME = "default";

	/**
	 * name对应的config键
	 */
	private static final String KEY_CONFIG = "config";

	/**
	 * name对应的match键
	 */
	private static final String KEY_MATCH = "match";

	/**
	 * 文件域协议前缀
	 */
	private static final String FILE_PREFIX = "file://";

	/**
	 * 上次加载的配置文件大小，大小变化时重新加载
	 */
	private static int lastFileSize = 0;

	/**
	 * Holds one config per unique name; a later entry that repeats a name is skipped, so the first
	 * one in the file wins.
	 */
	private static LinkedHashMap<String, JSONObject> configByName = new LinkedHashMap<String, JSONObject>();

	/**
	 * 已匹配过的url到配置name的缓存
	 */
	private static HashMap<String, String> urlToName = new HashMap<String, String>();

	/**
	 * Insertion order follows the file, so matching tries entries top to bottom and the first
	 * entry whose pattern matches wins.
	 */
	private static LinkedHashMap<String, JSONArray> matchByName = new LinkedHashMap<String, JSONArray>();

	public static String normalizeUrl(String url) {
		String matchUrl = url;
		if (matchUrl != null && matchUrl.startsWith(FILE_PREFIX)) {
			matchUrl = matchUrl.replace(RexProjConfCtrl.rexProjUrl, "");
		}
		return matchUrl;
	}

	public static JSONObject getUIConfigByUrl(String url) {
		Logger2.debug(LOG_TAG,
				"getUIConfigByUrl", "导航条配置-uiCurRexProjUrl = "
						+ RexProjConfCtrl.rexProjUrl);
		// A null URL stays empty, which later resolves straight to the default config.
		String matchFeature = "";
		if (url != null) {
			if (url.startsWith(FILE_PREFIX)) {
				matchFeature = url.replace(RexProjConfCtrl.rexProjUrl, "");
			}else {
				matchFeature = url;
			}
		}

		// Reloading must come before the cache lookup, because a reload clears urlToName and so
		// drops names from an older file.
		loadTbUIConfig();

		if(urlToName!= null && urlToName.containsKey(matchFeature)){
			String configName =  urlToName.get(matchFeature);
			// A cached name with no config, such as "default" when the file has no default entry,
			// falls through to a fresh match.
			if(configByName.containsKey(configName)){
				JSONObject obj = configByName.get(configName);
				Logger2.debug(LOG_TAG,
						"getUIConfigByUrl", "导航条配置。从缓存获取config=" + obj);
				return obj;
			}
		}

		return matchUIConfig(matchFeature);
	}

	/**
	 * 打开配置文件
	 * @return 配置文件流
	 */
	private static InputStream openTbUIConfigStream() {
		InputStream in = null;

		// The project file takes priority; the asset is tried only when it throws IOException, and
		// null is returned if both fail.
		try {
			in = RexProjConfCtrl.getFileInCurrentRexProj(H5_CONFIG_PATH);
		} catch (IOException e) {
			Logger2.warn(LOG_TAG, "getTbUIConfig",
					"导航条配置-H5中找不到");

			try {
				in = AppUtils.openAsset(ASSET_CONFIG_PATH);
			} catch (IOException e1) {
				Logger2.warn(LOG_TAG, "getTbUIConfig",
						"导航条配置-asset默认配置中找不到");
			}
		}
		return in;
	}

	/**
	 * 加载配置文件信息
	 */
	private static void loadTbUIConfig(){
		InputStream in = openTbUIConfigStream();

		if (in != null) {
			try {
				// available() serves as the file size, so a changed file of the same size keeps
				// the old maps.
				int fileSize = in.available();
				Logger2.debug(LOG_TAG,
						"loadTbUIConfig", "文件大小 = " + fileSize);
				if (fileSize != lastFileSize) {
					Logger2.debug(LOG_TAG,
							"getTbUIConfig", "检查到文件大小改变，重新加载配置");
					// Set before parsing, so after a parse error the maps keep whatever was filled
					// and the same size is not parsed again.
					lastFileSize = fileSize;
					urlToName.clear();
					configByName.clear();
					matchByName.clear();
					String content =IoUtil.readToString(in);

					JSONArray jsonArr = new JSONArray(content);
					Logger2.debug(LOG_TAG,
							"getTbUIConfig", "导航条配置-解析成功 jsonArr  = " + jsonArr.toString() + "， 长度 = " +  jsonArr.length());
					int len = jsonArr.length();
					for(int i = 0; i < len; i++){
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						// A missing name, config or match key throws JSONException and stops the
						// loop, leaving later entries unloaded.
						String name = jsonObj.getString(KEY_NAME);
						JSONObject config = jsonObj.getJSONObject(KEY_CONFIG);
						JSONArray match = jsonObj.getJSONArray(KEY_MATCH);
						if(configByName.containsKey(name)){
							Logger2.warn(LOG_TAG, "getTbUIConfig", "导航条配置-存在name属性相同的配置单元，请检查配置文件");
						}else {
							configByName.put(name, config);
							matchByName.put(name, match);
						}
					}

				}
			} catch (IOException ex) {
				Logger2.warn(LOG_TAG, "getTbUIConfig",
						"导航条配置-解析失败 ", ex);
			} catch (JSONException ex) {
				Logger2.warn(LOG_TAG, "getTbUIConfig",
						"导航条配置-解析失败 ", ex);
			} finally {
				IoUtil.closeQuietly(in);
			}
		}
	}

	private static JSONObject matchUIConfig(String matchFeature) {
		Logger2.debug(LOG_TAG, "getTbUIConfig", "matchFeature = "
				+ matchFeature);
		JSONObject object;
		try {
			object = findMatchingConfig(matchFeature, configByName,
					matchByName);
		} catch (JSONException e) {
			Logger2.debug(LOG_TAG, "getTbUIConfig",
					"导航条配置-匹配出现异常 ", e);
			// A matching error yields an empty object rather than null.
			object = new JSONObject();
		}
		return object;
	}


	private static JSONObject findMatchingConfig(String matchFeature,
												 HashMap<String, JSONObject> nameConfigMap,
												 HashMap<String, JSONArray> nameMatchMap) throws JSONException {
		JSONObject object = null;
		if (StringUtils.isEmpty(matchFeature)) {
			object = nameConfigMap.get(DEFAULT_NAME);
		} else {
			Iterator<Map.Entry<String, JSONArray>> it = nameMatchMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, JSONArray> entry = it.next();
				String key = entry.getKey();
				JSONArray matchJsonArr = entry.getValue();
				int len = matchJsonArr.length();
				for(int i = 0; i < len; i++){
					String matchRegex = matchJsonArr.getString(i);
					try {
						Pattern p = Pattern.compile(matchRegex);
						if (p.matcher(matchFeature).matches()) {
							urlToName.put(matchFeature, key);
							Logger2.debug(LOG_TAG,
									"match", "成功" + "， matchRegex = "
											+ matchRegex + ", uiConfig = " + key
											+ "," +
											"matchFeature = " + matchFeature
											+ ", config = " + nameConfigMap.get(key).toString());
							return nameConfigMap.get(key);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			// Caching the miss as default lets later calls for this feature skip the regex loop;
			// the result is null if no default entry exists.
			urlToName.put(matchFeature, DEFAULT_NAME);
			Logger2.debug(LOG_TAG,
					"match", "失败" + "， 使用默认导航配置");
			object = nameConfigMap.get(DEFAULT_NAME);
		}
		return object;
	}
}
