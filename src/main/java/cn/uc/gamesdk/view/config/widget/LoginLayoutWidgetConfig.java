/*
 * Holds the style settings for a login layout. The constructor stores the layout's position, size
 * and background, then creates one child config per control. init passes the same Context to the
 * base class and then to each child.
 */
package cn.uc.gamesdk.view.config.widget;

import android.content.Context;

/**
 * 登录界面各控件的配置
 */
public class LoginLayoutWidgetConfig extends WidgetConfig {
	
    public PageWidgetConfig passwordInput;
    public PageWidgetConfig usernameInput;
    public TextWidgetConfig titleConfig;
    public BoxWidgetConfig loginButton;
    public BoxWidgetConfig registerButton;
	public CheckboxWidgetConfig checkbox;
	public ImageWidgetConfig logoConfig;
	public ImageWidgetConfig closeConfig;
	public ImageWidgetConfig forgetPasswordConfig;
	public ImageWidgetConfig footerConfig;
	public TextWidgetConfig changeAccountConfig;
	
	
	/**
	 * Creates all eleven child configs here, so init can call each one without a null check;
	 * setting any of these public fields to null afterwards would make init throw.
	 */
	public LoginLayoutWidgetConfig(int x, int y, int w, int h, String backgroundColor, String backgroundPath) {
		super();
		//布局坐标、尺寸和背景
		this.x = x;
		this.y = y;
		width = w;
		height = h;
		this.backgroundColor = backgroundColor;
		this.backgroundPath = backgroundPath;
		//初始化各个控件的风格
		titleConfig = new TextWidgetConfig();
		logoConfig = new ImageWidgetConfig();
		loginButton = new BoxWidgetConfig();
		registerButton = new BoxWidgetConfig();
		usernameInput = new PageWidgetConfig();
		passwordInput = new PageWidgetConfig();
		checkbox = new CheckboxWidgetConfig();
		forgetPasswordConfig = new ImageWidgetConfig();
		footerConfig = new ImageWidgetConfig();
		closeConfig = new ImageWidgetConfig();
		changeAccountConfig = new TextWidgetConfig();
	}

	/**
	 * Identifying name for this config type; it equals the simple class name.
	 */
	public static final String NAME="LoginLayoutWidgetConfig";
	
	@Override
	public void init(Context context){
		// The base class is set up first, then the children, in an order that differs from their
		// creation order.
		super.init(context);
		titleConfig.init(context);
		logoConfig.init(context);
		loginButton.init(context);
		registerButton.init(context);
		checkbox.init(context);
		forgetPasswordConfig.init(context);
		usernameInput.init(context);
		passwordInput.init(context);
		footerConfig.init(context);
		closeConfig.init(context);
		changeAccountConfig.init(context);
	}
}
