/*
 * Reads float_button.json once per parser instance into a FloatButtonParams, trying the updated
 * project file before the bundled asset. loadConfig sets the button size, icons, start position
 * and move threshold, and then parseBubble attaches the bubble styling. Failures are logged and
 * not rethrown.
 */
package cn.uc.gamesdk.config.parser;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.menu.BubbleParams;
import cn.uc.gamesdk.model.menu.FloatButtonParams;
import cn.uc.gamesdk.util.IoUtil;

/**解析悬浮按钮配置文件
 * float_button.json
 *
 */
public class FloatButtonParser {
	
	/** 默认配置文件在项目中的存放路径 */
	public static final String ASSET_CONFIG_PATH = "ucgamesdk/config/float_button.json";
	/** 更新的配置文件路径 */
	public static final String UPDATED_CONFIG_PATH = "conf/float_button.json";
	
	private static final String TAG = "FloatButtonParse";
	private FloatButtonParams buttonParams = null;
	/**
	 * Holds the last parsed bubble; it is also attached to buttonParams, which is what callers
	 * receive.
	 */
	private BubbleParams bubbleParams = null;
	
	/** 获取悬浮按钮参数详细，首次调用加载配置文件，以后调用获取加载的配置 */
	public FloatButtonParams getButtonParams(Context context) {
		// buttonParams is assigned before parsing, so after a failed read this returns an object
		// that none of the setters touched, and it never reloads.
		if (buttonParams == null) {
			loadConfig(context);			
		}
		return buttonParams;
		
	}

	private void loadConfig(Context context) {
		InputStream inputStream = null;
		try {
			inputStream = openConfigStream();		
			String floatButtonContent = "";
			if (inputStream != null) {
				floatButtonContent = IoUtil.readToString(inputStream);
			}
			buttonParams = new FloatButtonParams();
			
			JSONObject floatButtonjson = new JSONObject(floatButtonContent);		
			buttonParams.setDefaultIcon(floatButtonjson.optString("defaultIcon", ""));
			buttonParams.setExpandedIcon(floatButtonjson.optString("expandedIcon", ""));
			// Defaults when keys are absent: 50 by 50 for the size, 100 and 50 for the start
			// position, and 5 for the move threshold.
			buttonParams.setButtonWidth(floatButtonjson.optInt("width", 50));
			buttonParams.setButtonHeight(floatButtonjson.optInt("height",50));
			buttonParams.setDefaultX(floatButtonjson.optDouble("startX", 100));
			buttonParams.setDefaultY(floatButtonjson.optDouble("startY", 50));
			buttonParams.setTouchSlop(floatButtonjson.optInt("moveThreshold", 5));
			
			// Runs after the button fields are set, so a bad bubble does not undo them.
			parseBubble(floatButtonjson);
		} catch (IOException e) {
			Logger2.warn(TAG, TAG, "float_button.json文件IO异常");
		} catch (JSONException e) {
			Logger2.warn(TAG, TAG, "JSONException异常");
		} finally {
			try {
				// With no stream, close throws a NullPointerException that the Exception handler
				// logs.
				inputStream.close();
			} catch (Exception e) {
				Logger2.warn(TAG, TAG, "inputStream 无法关闭");
			}
		}
	}
	
	private InputStream openConfigStream() {
		InputStream inputStream = null;
		try {
			inputStream = RexProjConfCtrl.getFileInCurrentRexProj(UPDATED_CONFIG_PATH);
		} catch (IOException e) {		
			Logger2.warn(TAG, TAG, "更新资源中无float_button.json文件");
			try {
				inputStream = AppUtils.openAsset(ASSET_CONFIG_PATH);
			} catch (Exception e1) {
				Logger2.warn(TAG, TAG, "float_button.json在asset默认配置中找不到");
			}
		}
		return inputStream;
	}
	
	private void parseBubble(JSONObject floatButtonjson) {
		try {
			// getJSONObject throws when "bubble" is absent, so the button keeps no bubble; unlike
			// the menu parser, "service" is not read here.
			JSONObject bubbleJson = floatButtonjson.getJSONObject("bubble");		
			bubbleParams = new BubbleParams();
			bubbleParams.setBackgroundColor(bubbleJson.optInt("backgroundColor", 0xffffff00));
			bubbleParams.setBorderColor(bubbleJson.optInt("borderColor", 0xffff0000));
			bubbleParams.setFontColor(bubbleJson.optInt("fontColor", 0xff000000));
			bubbleParams.setFontSize(bubbleJson.optInt("fontSize", 10));
			buttonParams.setBubbleParams(bubbleParams);
		} catch (JSONException e) {
			Logger2.warn(TAG, TAG, "解析Bubble出现JSONException异常");
		}
	}
}
