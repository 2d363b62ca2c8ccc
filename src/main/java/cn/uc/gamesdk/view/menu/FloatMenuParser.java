package cn.uc.gamesdk.view.menu;

import org.json.JSONObject;

import cn.uc.gamesdk.config.parser.BasicMenuParser;

/**
 * 悬浮菜单配置解析：float_menu.json，另含按钮在左/右侧时的菜单背景图
 */
public class FloatMenuParser extends BasicMenuParser {

	/** 默认配置文件在项目中的存放路径 */
	public static final String ASSET_CONFIG_PATH = "ucgamesdk/config/float_menu.json";
	/** 更新的配置文件路径 */
	public static final String UPDATED_CONFIG_PATH = "conf/float_menu.json";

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
		menuParams.setUcBackgroundLeftIcon(menuConfigJson.optString("backgroundLeftImage", ""));
		menuParams.setUcBackgroundRightIcon(menuConfigJson.optString("backgroundRightImage", ""));
	}
}
