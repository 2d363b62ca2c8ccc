/*
 * Configuration for one menu entry: its margins, icon and selected-state background image, title
 * text with its size and two text colors, and the click action and bubble settings held as
 * ActionParams and BubbleParams objects. It is filled either through the ten-argument constructor
 * or field by field through setters. The no-argument constructor leaves strings and objects null
 * and numbers 0. The DEFAULT_ constants are not applied automatically, so a caller who wants them
 * must pass or set them. toString prints every field for debugging.
 */
package cn.uc.gamesdk.model.menu;

/**
 * 菜单项的配置参数
 */
public class MenuItemParams {
	/**
	* 左边距
	*/
	private int marginLeft;
	/**
	* 右边距
	*/
	private int marginRight;
	/**
	* 默认图标文件名
	*/
	private String defaultIcon;
	/**
	* 标题文字
	*/
	private String title;
	/**
	* 标题的文字大小
	*/
	private int titleFontSize;
	/**
	* 默认文本颜色
	*/
	private int defaultFontColor;
	/**
	* 选中时文本颜色
	*/
	private int selectedFontColor;
	/**
	* 点击动作
	*/
	private ActionParams action;
	/**
	* 气泡参数
	*/
	private BubbleParams bubbleParams;
	/**
	* 选中后的背景图片
	*/
	private String selectedBackgroundIcon;
	
	/** 图标 */
	public static final int TYPE_ICON = 1;
	/** 文本 */
	public static final int TYPE_TEXT = 2;
	
	/** 图标 */
	public static final String DEFAULT_ICON = "";
	/** 标题 */
	public static final String DEFAULT_TITLE = "";
	/** 点击后的图标 */
	public static final String DEFAULT_SELECTED_ICON = "";
	/** 标题字体大小 */
	public static final int DEFAULT_TITLE_FONT_SIZE = 5;
	/** 默认字体颜色 */
	public static final int DEFAULT_FONT_COLOR = 0xFF2D2D2D;
	/** 点击后的字体颜色 */
	public static final int DEFAULT_SELECTED_FONT_COLOR = 0xFF2D2D2D;
	/** 背景图片 */
	public static final String DEFAULT_BACKGROUND_ICON = "";
	
	/**
	* 构造函数
	*/
	public MenuItemParams() {
	}
	/**
	 * Takes the fields in declaration order, with selectedBackgroundIcon last after the action and
	 * bubble arguments. Several neighbouring parameters share a type (two ints, two Strings, then
	 * three ints), so arguments passed in the wrong order still compile.
	 */
	public MenuItemParams(int _marginLeft, int _marginRight,
	String _defaultIcon, String _title, int _titleFontSize,
	int _defaultFontColor, int _selectedFontColor,
	ActionParams _action, BubbleParams _bubbleParams,String _selectedBackgroundIcon) {
		this.marginLeft = _marginLeft;
		this.marginRight = _marginRight;
		this.defaultIcon = _defaultIcon;
		this.title = _title;
		this.titleFontSize = _titleFontSize;
		// DEFAULT_FONT_COLOR and DEFAULT_SELECTED_FONT_COLOR hold the same value, so with the
		// defaults the text keeps one color whether or not the item is selected.
		this.defaultFontColor = _defaultFontColor;
		this.selectedFontColor = _selectedFontColor;
		this.action = _action;
		this.bubbleParams = _bubbleParams;
		this.selectedBackgroundIcon = _selectedBackgroundIcon;
	}
	/**
	* 获取 左边距
	*/
	public int getMarginLeft() {
		return marginLeft;
	}
	/**
	* 设置 左边距
	*/
	public void setMarginLeft(int _marginLeft) {
		this.marginLeft = _marginLeft;
	}
	/**
	* 获取 右边距
	*/
	public int getMarginRight() {
		return marginRight;
	}
	/**
	* 设置 右边距
	*/
	public void setMarginRight(int _marginRight) {
		this.marginRight = _marginRight;
	}
	/**
	* 获取 默认图标文件名
	*/
	public String getDefaultIcon() {
		return defaultIcon;
	}
	/**
	* 设置 默认图标文件名
	*/
	public void setDefaultIcon(String _defaultIcon) {
		this.defaultIcon = _defaultIcon;
	}
	/**
	* 获取 标题文字
	*/
	public String getTitle() {
		return title;
	}
	/**
	* 设置 标题文字
	*/
	public void setTitle(String _title) {
		this.title = _title;
	}
	/**
	* 获取 标题的文字大小
	*/
	public int getTitleFontSize() {
		return titleFontSize;
	}
	/**
	* 设置 标题的文字大小
	*/
	public void setTitleFontSize(int _titleFontSize) {
		this.titleFontSize = _titleFontSize;
	}
	/**
	* 获取 默认文本颜色
	*/
	public int getDefaultFontColor() {
		return defaultFontColor;
	}
	/**
	* 设置 默认文本颜色
	*/
	public void setDefaultFontColor(int _defaultFontColor) {
		this.defaultFontColor = _defaultFontColor;
	}
	/**
	* 获取 选中时文本颜色
	*/
	public int getSelectedFontColor() {
		return selectedFontColor;
	}
	/**
	* 设置 选中时文本颜色
	*/
	public void setSelectedFontColor(int _selectedFontColor) {
		this.selectedFontColor = _selectedFontColor;
	}
	/**
	* 获取 气泡参数
	*/
	public BubbleParams getBubbleParams() {
		return bubbleParams;
	}
	/**
	* 设置 气泡参数
	*/
	public void setBubbleParams(BubbleParams _bubbleParams) {
		this.bubbleParams = _bubbleParams;
	}
	/**
	* 设置 点击动作
	*/
	public void setAction(ActionParams _action) {
		this.action = _action;
	}
	/**
	* 获取 点击动作
	*/
	public ActionParams getAction() {
		return action;
	}
	/**
	 * Image name shown behind the item once it is selected; DEFAULT_BACKGROUND_ICON gives "" as
	 * its default.
	 */
	public String getSelectedBackgroundIcon() {
		return selectedBackgroundIcon;
	}
	public void setSelectedBackgroundIcon(String _selectedBackgroundIcon) {
		this.selectedBackgroundIcon = _selectedBackgroundIcon;
	}

	@Override
	public String toString() {
		// Labels carry underscore-prefixed names that differ from the field names. Action and
		// bubbleParams print through their own toString, and null values print as "null".
		return "MenuItemParams [_marginLeft=" + marginLeft + ", _marginRight="
				+ marginRight + ", _defaultIcon=" + defaultIcon + ", _title="
				+ title + ", _titleFontSize=" + titleFontSize
				+ ", _defaultFontColor=" + defaultFontColor
				+ ", _selectedFontColor=" + selectedFontColor + ", _action="
				+ action + ", _bubbleParams=" + bubbleParams
				+ ", _selectedBackgroundIcon=" + selectedBackgroundIcon + "]";
	}


}
