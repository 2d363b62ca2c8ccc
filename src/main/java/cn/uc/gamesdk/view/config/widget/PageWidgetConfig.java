package cn.uc.gamesdk.view.config.widget;

import android.content.Context;

/**
 * 页面控件配置
 */
public class PageWidgetConfig extends WidgetConfig {
	public String title;
	public ImageWidgetConfig imageStyle;
	public TextWidgetConfig textStyle;
	public ButtonWidgetConfig buttonStyle;
	public BoxWidgetConfig backStyle;
	
	public PageWidgetConfig() {
		super();
		imageStyle = new ImageWidgetConfig();
		textStyle = new TextWidgetConfig();
		buttonStyle = new ButtonWidgetConfig();
		backStyle = new BoxWidgetConfig();
	}
	
	@Override
	public void init(Context context){
		super.init(context);
		imageStyle.init(context);
		textStyle.init(context);
		buttonStyle.init(context);
		backStyle.init(context);
	}
}
