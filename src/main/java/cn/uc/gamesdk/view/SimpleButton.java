/*
 * A text button whose background is a flat, rounded, pressable shape or a back-button shape built
 * by DrawableUtil from three colours. applyConfig reads colours, shape, text and an action string
 * from JSON, then redraws the background. The enabled flag controls visibility instead of touch
 * handling.
 */
package cn.uc.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.ResolutionUtil;

import org.json.JSONObject;

public class SimpleButton extends Button {
	
	private final static String TAG = "UCSimpleButton";
	
	public int enabledColor = Color.parseColor("#4A4A4A");

	public int pressedColor = Color.parseColor("#2C2C2C");

	public int borderColor = Color.parseColor("#2F2F2F");
	
	private boolean backStyle = false;
	
	private boolean enabledState = true;
	
	private String action;

	public SimpleButton(Context context) {
		super(context);
		this.setTextColor(Color.WHITE);
		updateBackground();
	}

	/**
	 * 应用配置
	 *
	 * @param jsonObj
	 */
	public void applyConfig(JSONObject jsonObj) {
		// Colours and shape are read before updateBackground runs, so the new background uses
		// them. An invalid colour string makes Color.parseColor throw. A btnShape other than
		// "rect" or "back" keeps the current style.
		Logger2.debug(TAG, "config", "config = " + (jsonObj != null ? jsonObj.toString() : ""));
		if (jsonObj == null) {
			return;
		}

		if (jsonObj.has("borderColor")) {
			borderColor = Color.parseColor(jsonObj.optString("borderColor"));
		}

		if (jsonObj.has("colorPressed")) {
			pressedColor = Color.parseColor(jsonObj.optString("colorPressed"));
		}

		if (jsonObj.has("colorEnabled")) {
			enabledColor = Color.parseColor(jsonObj.optString("colorEnabled"));
		}
		
		if(jsonObj.has("btnShape")) {
			String shape = jsonObj.optString("btnShape");
			if("rect".equals(shape)) {
				this.backStyle = false;
			}
			if("back".equals(shape)) {
				this.backStyle = true;
			}
		}
		
		updateBackground();
		
		if (jsonObj.has("text")) {
			String text = jsonObj.optString("text", "");
			this.setText(text);
		}
		
		if(jsonObj.has("btnAction")) {
			this.action = jsonObj.optString("btnAction");
		}
		
	}
	
	public String getAction() {
		return this.action;
	}

	/**
	 * 更新背景
	 */
	public void updateBackground() {
		// Back style gets 4dp more left padding, and its shape height is 37dp in pixels minus
		// 10px.
		if(!backStyle) {
			this.setPadding(ResolutionUtil.dipToPx(15), ResolutionUtil.dipToPx(2), ResolutionUtil.dipToPx(12), ResolutionUtil.dipToPx(2));
			this.setBackgroundDrawable(DrawableUtil.createPressableDrawable(enabledColor, pressedColor, borderColor));
		} else {
			this.setPadding(ResolutionUtil.dipToPx(19), ResolutionUtil.dipToPx(2), ResolutionUtil.dipToPx(12), ResolutionUtil.dipToPx(2));
			this.setBackgroundDrawable(DrawableUtil.createSizedButtonDrawable(
			enabledColor, pressedColor, borderColor, ResolutionUtil.dipToPx(37) - 10));
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		this.enabledState = enabled;
		if(enabledState) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean isEnabled() {
		return this.enabledState;
	}
	
	/**
	 * Sets the back shape at the given pixel height but leaves the padding unchanged. A later
	 * updateBackground replaces it with the fixed 37dp-based height.
	 */
	public void applyBackStyle(int height) {
		backStyle = true;
		this.setBackgroundDrawable(DrawableUtil.createSizedButtonDrawable(
				enabledColor, pressedColor, borderColor, height));
	}
	
	public boolean isBackStyle() {
		return this.backStyle;
	}
}
