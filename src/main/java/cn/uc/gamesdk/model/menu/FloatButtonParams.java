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
	private int width;
	/**
	* 按钮高度(dip)
	*/
	private int height;
	/**
	* 初始横向位置(屏幕宽度百分比)
	*/
	private double startX;
	/**
	* 初始纵向位置(屏幕高度百分比)
	*/
	private double startY;
	/**
	* 判定为拖动的最小移动距离
	*/
	private int moveThreshold;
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
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getButtonHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public double getDefaultX() {
		return startX;
	}

	public void setStartX(double startX) {
		this.startX = startX;
	}

	public double getDefaultY() {
		return startY;
	}

	public void setStartY(double startY) {
		this.startY = startY;
	}

	public int getTouchSlop() {
		return moveThreshold;
	}

	public void setMoveThreshold(int moveThreshold) {
		this.moveThreshold = moveThreshold;
	}

	public BubbleParams getBubbleParams() {
		return bubbleParams;
	}

	public void setBubbleParams(BubbleParams bubbleParams) {
		this.bubbleParams = bubbleParams;
	}
}
