package cn.uc.gamesdk.view.config.widget;

/**
 * 按钮控件配置
 */
public class ButtonWidgetConfig extends WidgetConfig {

	public ButtonWidgetConfig() {
		super();
	}
}
