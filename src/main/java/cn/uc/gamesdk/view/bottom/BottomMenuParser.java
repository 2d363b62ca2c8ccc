package cn.uc.gamesdk.view.bottom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cn.uc.gamesdk.config.parser.BasicMenuParser;

/**
 * 底部栏配置解析：bottom_bar.json，另含显示底部栏的页面url正则列表 "urlPatterns"
 */
public class BottomMenuParser extends BasicMenuParser {

	/** 默认配置文件在项目中的存放路径 */
	public static final String ASSET_CONFIG_PATH = "ucgamesdk/config/bottom_bar.json";
	/** 更新的配置文件路径 */
	public static final String UPDATED_CONFIG_PATH = "conf/bottom_bar.json";

	@Override
	protected String getAssetPath() {
		return ASSET_CONFIG_PATH;
	}

	@Override
	protected String getH5RexPath() {
		return UPDATED_CONFIG_PATH;
	}

	@Override
	protected void parseBasicSettings(JSONObject menuConfigJson) {
		super.parseBasicSettings(menuConfigJson);
		menuParams.parseInVisibleUrls(menuConfigJson.optJSONArray("urlPatterns"));
	}

	/**
	 * 显示底部栏的页面url正则，未配置时为空列表
	 */
	public List<String> getUrlPatterns() {
		if (menuParams == null || menuParams.getInVisibleUrls() == null) {
			return new ArrayList<String>();
		}
		return menuParams.getInVisibleUrls();
	}
}
