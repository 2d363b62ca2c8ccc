package cn.uc.gamesdk.view.config.widget;

import android.content.Context;

import cn.uc.gamesdk.util.ResolutionUtil;

/**
 * 控件配置基类，保存一个控件的位置、尺寸和样式。
 * 尺寸以宽480的设计尺寸给出，调用 init 后换算为屏幕像素。
 */
public class WidgetConfig {
	/** 横坐标，小于0表示居中 */
	public int x;
	/** 纵坐标，小于0表示居中 */
	public int y;
	/** 宽度 */
	public int width;
	/** 高度 */
	public int height;
	/** 上边距 */
	public int topMargin;
	/** 左边距 */
	public int leftMargin;
	/** 右边距 */
	public int rightMargin;
	/** 下边距 */
	public int bottomMargin;
	/** 背景颜色 */
	public String backgroundColor;
	/** 背景图片路径 */
	public String backgroundPath;
	/** 按下时的背景图片路径 */
	public String secondaryBackgroundPath;
	/** 文字 */
	public String text;
	/** 文字颜色，格式 #AARRGGBB */
	public String textColor;
	/** 按下时的文字颜色 */
	public String secondaryTextColor;
	/** 文字大小 */
	public int textSize;
	/** 图标图片路径 */
	public String normalImage;
	/** 按下时的图标图片路径 */
	public String pressedImage;
	/** 提示文字 */
	public String hint;
	/** 提示文字颜色 */
	public String hintColor;
	/** 字体文件路径 */
	public String fontPath;

	public WidgetConfig() {
	}

	/**
	 * 将设计尺寸换算为屏幕上的像素值
	 * 
	 * @param context
	 *            上下文
	 */
	public void init(Context context) {
		x = scale(x);
		y = scale(y);
		width = scale(width);
		height = scale(height);
		topMargin = scale(topMargin);
		leftMargin = scale(leftMargin);
		rightMargin = scale(rightMargin);
		bottomMargin = scale(bottomMargin);
		textSize = scale(textSize);
	}

	/** 负值（居中、自适应等）保持不变 */
	private static int scale(int value) {
		return value < 0 ? value : ResolutionUtil.scaleToDesign(value);
	}
}
