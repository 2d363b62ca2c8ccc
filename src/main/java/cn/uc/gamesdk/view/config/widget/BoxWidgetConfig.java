package cn.uc.gamesdk.view.config.widget;

/**
 * 输入框控件配置
 */
public class BoxWidgetConfig extends WidgetConfig {

	public BoxWidgetConfig() {
		super();
	}
}
