/*
 * Loads service_config.json once, from the updated project or else the asset, and wraps its full
 * text in a ServiceConfig.
 */
package cn.uc.gamesdk.config.parser;

import java.io.IOException;
import java.io.InputStream;

import cn.uc.gamesdk.model.menu.ServiceConfig;
import cn.uc.gamesdk.util.IoUtil;

/** 解析service_config.json配置文件 */
public class ServiceConfigParser extends BasicParser{               
	/** 默认配置文件在项目中的存放路径 */
	public static final String ASSET_CONFIG_PATH = "ucgamesdk/config/service_config.json";
	/** 更新的配置文件路径 */
	public static final String UPDATED_CONFIG_PATH = "conf/service_config.json";
	
	/**
	 * Stays null after an IOException, so getServiceConfig retries loading on the next call.
	 */
	private ServiceConfig serviceConfig = null;
	
	public ServiceConfig getServiceConfig() {
		if (serviceConfig == null) {
			loadConfig();
		}
		return serviceConfig;
	}
	
	private void loadConfig() {
		InputStream stream = null;
		try {
			 stream = super.openStream(UPDATED_CONFIG_PATH, ASSET_CONFIG_PATH);
			 // The whole file goes to the ServiceConfig constructor as one string, and parsing
			 // happens there.
			 String content = IoUtil.readToString(stream);
			 serviceConfig = new ServiceConfig(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
