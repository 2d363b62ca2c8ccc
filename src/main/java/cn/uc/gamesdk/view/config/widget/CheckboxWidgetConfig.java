package cn.uc.gamesdk.view.config.widget;

/**
 * 勾选框控件配置
 */
public class CheckboxWidgetConfig extends WidgetConfig {

	public CheckboxWidgetConfig() {
		super();
	}
}
