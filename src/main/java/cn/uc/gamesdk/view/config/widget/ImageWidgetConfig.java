package cn.uc.gamesdk.view.config.widget;

/**
 * 图片控件配置
 */
public class ImageWidgetConfig extends WidgetConfig {

	public ImageWidgetConfig() {
		super();
	}
}
