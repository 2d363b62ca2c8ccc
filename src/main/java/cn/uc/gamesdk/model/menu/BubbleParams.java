package cn.uc.gamesdk.model.menu;

/**
 * 未读数气泡的配置参数
 */
public class BubbleParams {
	/**
	* 背景颜色
	*/
	private int backgroundColor;
	/**
	* 边框颜色
	*/
	private int borderColor;
	/**
	* 文字颜色
	*/
	private int fontColor;
	/**
	* 文字大小
	*/
	private int fontSize;
	/**
	* 提供未读数的sdkserver服务名称
	*/
	private String service;

	/**
	* 构造函数
	*/
	public BubbleParams() {
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}
}
