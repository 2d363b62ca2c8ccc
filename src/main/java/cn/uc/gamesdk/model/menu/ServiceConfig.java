/*
 * Reads a JSON configuration string in its constructor into an update frequency and a list of
 * service names; neither value has a setter.
 */
package cn.uc.gamesdk.model.menu;

import cn.uc.gamesdk.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceConfig {

	private final static String TAG = "ServiceConfigParams";

	/** 更新频率 */
	private int updateFreq = 0; 
	/** 服务列表 */
	private List<String> services; 

	/**
	 * Parse failures are logged, not thrown, so the object keeps whatever was read before the
	 * error. For text that is not JSON, updateFreq stays 0 and getServices returns null.
	 */
	public ServiceConfig(String content) {
		parseParams(content);
	}

	private void parseParams(String content) {
		JSONObject jb;
		try {
			jb = new JSONObject(content);
			this.updateFreq = jb.optInt("updateFreq", 0);
			services = new ArrayList<String>();
			// Only non-empty "service" strings are kept, so [{"service":"a"},{"service":""},{}]
			// gives ["a"].
			JSONArray ja = jb.optJSONArray("services");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jbItem = ja.getJSONObject(i);
					if(jbItem.has("service")) {
						String item = jbItem.getString("service");
						if(item.length()>0) {
							this.services.add(item);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger2.warn(TAG, "parseParams", "解析配置文件出错", e);
		} 
	}

	/** 更新频率 */
	public int getUpdateFreq() {
		return updateFreq;
	}

	public List<String> getServices() {
		return services;
	}

}
