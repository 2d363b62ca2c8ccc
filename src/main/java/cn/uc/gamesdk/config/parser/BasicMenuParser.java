/*
 * Loads a menu configuration from JSON once and caches it in menuParams. getMenuParams calls
 * loadMenu, which opens the file through the two paths that subclasses supply and reads it whole.
 * It then fills a new MenuParams with the top-level settings and then the item list. Each item
 * gets display fields, a required action and an optional bubble. Errors are only printed, so
 * callers may get null or a menu without items.
 */
package cn.uc.gamesdk.config.parser;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.uc.gamesdk.model.menu.ActionParams;
import cn.uc.gamesdk.model.menu.BubbleParams;
import cn.uc.gamesdk.model.menu.MenuItemParams;
import cn.uc.gamesdk.model.menu.MenuParams;
import cn.uc.gamesdk.util.IoUtil;

public abstract class BasicMenuParser extends BasicParser {

	private static final String TAG = "BasicMenuParser";
	/**
	 * Null until a load gets past JSON parsing, and it stays null after a failed parse, so the
	 * next getMenuParams call tries again.
	 */
	protected MenuParams menuParams = null;


	public MenuParams getMenuParams(Context context) {
		if (menuParams == null) {
			loadMenu(context);
		}
		return menuParams;
	}

	private void loadMenu(Context context) {
		InputStream inputMenuConfigStream = null;
		try {
			inputMenuConfigStream = openConfigStream();
			// With no stream the content stays empty, and new JSONObject("") throws a
			// JSONException, leaving menuParams null.
			String menuConfigContent = "";
			if (inputMenuConfigStream != null) {
				menuConfigContent = IoUtil.readToString(inputMenuConfigStream);
			}
			JSONObject menuConfigJson = new JSONObject(menuConfigContent);
			// It must be created before the two parse calls, since both write into menuParams.
			menuParams = new MenuParams();
			parseBasicSettings(menuConfigJson);
			parseMenuItems(menuConfigJson);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (inputMenuConfigStream != null) {
				try {
					inputMenuConfigStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Subclasses may override this to read more top-level keys, and it runs before the items are
	 * parsed; width is -1 when the key is absent.
	 */
	protected void parseBasicSettings(JSONObject menuConfigJson) {
		menuParams.setUcBackgroundIcon(menuConfigJson.optString(
				"backgroundImage", ""));
		menuParams.setWidth(menuConfigJson.optInt("width", -1));
	}

	abstract protected String getAssetPath();
	abstract protected String getH5RexPath();

	/**
	 * The getH5RexPath path is tried first and the asset path second; null comes back if neither
	 * opens.
	 */
	private InputStream openConfigStream() {
		return openStream(this.getH5RexPath(), this.getAssetPath());
	}

	/**
	 * The list is stored only after every item parses, so a missing "menuItems" array or one item
	 * without an "action" object leaves the menu items unset while the basic settings stay.
	 */
	private void parseMenuItems(JSONObject menuParamsjson) {
		try {
			JSONArray menuItemParamsJsonArray = menuParamsjson
					.getJSONArray("menuItems");
			List<MenuItemParams> menuItemParamsList = new ArrayList<MenuItemParams>();
			for (int i = 0; i < menuItemParamsJsonArray.length(); i++) {
				JSONObject menuItemParamsJson = menuItemParamsJsonArray
						.getJSONObject(i);
				MenuItemParams menuItemParams = new MenuItemParams();
				menuItemParams.setDefaultIcon(menuItemParamsJson.optString(
						"defaultIcon", ""));
				menuItemParams.setMarginLeft(menuItemParamsJson.optInt(
						"marginLeft", 1));
				menuItemParams.setMarginRight(menuItemParamsJson.optInt(
						"marginRight", 1));
				menuItemParams.setTitle(menuItemParamsJson.optString("title", ""));
				menuItemParams.setTitleFontSize(menuItemParamsJson.optInt(
						"titleFontSize", MenuItemParams.DEFAULT_TITLE_FONT_SIZE));
				menuItemParams.setDefaultFontColor(menuItemParamsJson.optInt(
						"defaultFontColor", MenuItemParams.DEFAULT_FONT_COLOR));
				menuItemParams.setSelectedFontColor(menuItemParamsJson.optInt(
						"selectedFontColor", MenuItemParams.DEFAULT_SELECTED_FONT_COLOR));
				menuItemParams.setSelectedBackgroundIcon(menuItemParamsJson
						.optString("selectedBackgroundIcon", ""));

				// getJSONObject makes "action" mandatory, while optString lets each of its three
				// fields default to an empty string.
				parseAction(menuItemParams,
						menuItemParamsJson.getJSONObject("action"));
				
				// optJSONObject returns null for an absent or non-object "bubble", and parseBubble
				// then leaves the item without bubble parameters.
				parseBubble(menuItemParams, menuItemParamsJson.optJSONObject("bubble"));

				menuItemParamsList.add(menuItemParams);
			}
			menuParams.setMenuItems(menuItemParamsList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseAction(MenuItemParams menuItemParams, JSONObject actionJson)
			throws JSONException {
		String business = actionJson.optString("business","");
		String hash = actionJson.optString("hash","");
		String params = actionJson.optString("params", "");
		ActionParams action = new ActionParams(business, hash, params);
		menuItemParams.setAction(action);
	}

	private void parseBubble(MenuItemParams menuItemParams, JSONObject bubbleJson) throws JSONException {
		if (bubbleJson == null) {
			return;
		}
		BubbleParams bubbleParams = new BubbleParams();
		// Each colour and the font size fall back to a fixed default when the key is absent, and
		// "service" falls back to an empty string.
		bubbleParams.setBackgroundColor(bubbleJson.optInt("backgroundColor", 0xffffff00));
		bubbleParams.setBorderColor(bubbleJson.optInt("borderColor", 0xffff0000));
		bubbleParams.setFontColor(bubbleJson.optInt("fontColor", 0xff000000));
		bubbleParams.setFontSize(bubbleJson.optInt("fontSize", 10));
		bubbleParams.setService(bubbleJson.optString("service", ""));
		menuItemParams.setBubbleParams(bubbleParams);
	}
}
