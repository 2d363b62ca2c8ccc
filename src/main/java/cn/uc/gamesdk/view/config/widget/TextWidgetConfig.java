package cn.uc.gamesdk.view.config.widget;

/**
 * 文字控件配置
 */
public class TextWidgetConfig extends WidgetConfig {

	public TextWidgetConfig() {
		super();
	}
}
