package cn.uc.gamesdk.model.menu;

/**
 * 悬浮按钮的配置参数（float_button.json）
 */
public class FloatButtonParams {
	/**
	* 默认图标文件名
	*/
	private String defaultIcon;
	/**
	* 展开时图标文件名
	*/
	private String expandedIcon;
	/**
	* 按钮宽度(dip)
	*/
	private int buttonWidth;
	/**
	* 按钮高度(dip)
	*/
	private int buttonHeight;
	/**
	* 初始横向位置(屏幕宽度百分比)
	*/
	private double defaultX;
	/**
	* 初始纵向位置(屏幕高度百分比)
	*/
	private double defaultY;
	/**
	* 判定为拖动的最小移动距离
	*/
	private int touchSlop;
	/**
	* 气泡参数
	*/
	private BubbleParams bubbleParams;

	/**
	* 构造函数
	*/
	public FloatButtonParams() {
	}

	public String getDefaultIcon() {
		return defaultIcon;
	}

	public void setDefaultIcon(String defaultIcon) {
		this.defaultIcon = defaultIcon;
	}

	public String getExpandedIcon() {
		return expandedIcon;
	}

	public void setExpandedIcon(String expandedIcon) {
		this.expandedIcon = expandedIcon;
	}

	public int getButtonWidth() {
		return buttonWidth;
	}

	public void setButtonWidth(int buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	public int getButtonHeight() {
		return buttonHeight;
	}

	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	public double getDefaultX() {
		return defaultX;
	}

	public void setDefaultX(double defaultX) {
		this.defaultX = defaultX;
	}

	public double getDefaultY() {
		return defaultY;
	}

	public void setDefaultY(double defaultY) {
		this.defaultY = defaultY;
	}

	public int getTouchSlop() {
		return touchSlop;
	}

	public void setTouchSlop(int touchSlop) {
		this.touchSlop = touchSlop;
	}

	public BubbleParams getBubbleParams() {
		return bubbleParams;
	}

	public void setBubbleParams(BubbleParams bubbleParams) {
		this.bubbleParams = bubbleParams;
	}
}
