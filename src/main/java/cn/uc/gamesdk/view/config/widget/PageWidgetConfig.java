/*
 * Groups a title and four nested style configs under one page control; the constructor creates the
 * nested configs and init passes the Context to the base and then to each.
 */
package cn.uc.gamesdk.view.config.widget;

import android.content.Context;

/**
 * 页面控件配置
 */
public class PageWidgetConfig extends WidgetConfig {
	public String title;
	public ImageWidgetConfig imageStyle;
	public TextWidgetConfig iconStyle;
	public ButtonWidgetConfig inputStyle;
	public BoxWidgetConfig buttonStyle;
	
	public PageWidgetConfig() {
		super();
		imageStyle = new ImageWidgetConfig();
		iconStyle = new TextWidgetConfig();
		inputStyle = new ButtonWidgetConfig();
		buttonStyle = new BoxWidgetConfig();
	}
	
	@Override
	public void init(Context context){
		super.init(context);
		imageStyle.init(context);
		iconStyle.init(context);
		inputStyle.init(context);
		buttonStyle.init(context);
	}
}
