/*
 * Builds the panel shown after registration from a LoginLayoutWidgetConfig. initViews, run by the
 * constructor, places a logo, username and password InputWidgets in non-editable modes, a centred
 * login button, a change-account text and a footer licence text inside an inner box. Unlike the
 * login panel, it creates no register button and no title. Those fields stay null unless a caller
 * sets them, and applyFont skips them when they are null. The fill and stroke state is drawn by
 * onDraw in the same way as in LoginWidget.
 */
package cn.uc.gamesdk.view.loginwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.util.ResolutionUtil;
import cn.uc.gamesdk.view.config.widget.InputMode;
import cn.uc.gamesdk.view.config.widget.LoginLayoutWidgetConfig;
import cn.uc.gamesdk.view.login.util.FontUtils;
import cn.uc.gamesdk.view.login.util.ViewUtils;

@SuppressLint("ViewConstructor")
public class RegisterSuccessWidget extends FrameLayout {

	private static final String TAG = "RegisterSuccessWidget";
	private FrameLayout boxLayout;
	private ImageView logoImage;
	private InputWidget usernameWidget;
	private InputWidget passwordWidget;
	private Button loginButton;
	private Button registerButton;
	private TextView titleText;
	private TextView changeAccountText;
	private TextView licenceText;

	/**
	 * Parsed with Color.parseColor at draw time. Both defaults have zero alpha, so the background
	 * stays invisible until setFillColor or setStrokeColor supplies other colours.
	 */
	private String strokeColor = "#00000000";
	private String fillColor = "#00000000";
	private int strokeWidth = 4;

	private LoginLayoutWidgetConfig mLoginLayoutWidgetConfig;

	private Activity activity;

	/**
	 * The config must be stored before initViews runs, because every child reads its sub-config
	 * from it without null checks.
	 */
	public RegisterSuccessWidget(Activity _activity, LoginLayoutWidgetConfig mLoginLayoutWidgetConfig) {
		super(_activity);
		this.activity = _activity;
		this.mLoginLayoutWidgetConfig = mLoginLayoutWidgetConfig;
		// 没有背景时也调用 onDraw 绘制描边和填充
		setWillNotDraw(false);

		initViews();
	}

	/**
	 * Creates new children on each call and appends another box. The constructor calls it exactly
	 * once.
	 */
	public void initViews() {

		boxLayout = new FrameLayout(activity);
		ViewUtils.applyBackground(boxLayout, mLoginLayoutWidgetConfig.backgroundPath);

		FrameLayout.LayoutParams boxFrameLayoutParams = new FrameLayout.LayoutParams(mLoginLayoutWidgetConfig.width,
				mLoginLayoutWidgetConfig.height, Gravity.LEFT | Gravity.TOP);

		// logo
		logoImage = new ImageView(activity);
		BitmapDrawable bitmap = ViewUtils.loadBackgroundDrawable(activity,
				mLoginLayoutWidgetConfig.titleConfig.backgroundPath);
		logoImage.setBackgroundDrawable(bitmap);

		// Unlike the centred logo in LoginWidget, this logo is anchored top-left and placed by the
		// titleConfig top and left margins.
		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(mLoginLayoutWidgetConfig.titleConfig.width,
				mLoginLayoutWidgetConfig.titleConfig.height, Gravity.TOP);
		logoParams.topMargin = mLoginLayoutWidgetConfig.titleConfig.topMargin;
		logoParams.leftMargin = mLoginLayoutWidgetConfig.titleConfig.leftMargin;
		boxLayout.addView(logoImage, logoParams);

		// username
		usernameWidget = new InputWidget(activity, mLoginLayoutWidgetConfig.usernameInput);
		FrameLayout.LayoutParams usernameWidgetParams = new FrameLayout.LayoutParams(
				mLoginLayoutWidgetConfig.usernameInput.width, mLoginLayoutWidgetConfig.usernameInput.height,
				Gravity.CENTER_HORIZONTAL);
		ViewUtils.applyBackgrounds(usernameWidget, mLoginLayoutWidgetConfig.usernameInput.backgroundPath,
				mLoginLayoutWidgetConfig.usernameInput.secondaryBackgroundPath);
		usernameWidgetParams.topMargin = mLoginLayoutWidgetConfig.usernameInput.topMargin;
		usernameWidgetParams.leftMargin = mLoginLayoutWidgetConfig.usernameInput.leftMargin;
		usernameWidgetParams.rightMargin = mLoginLayoutWidgetConfig.usernameInput.rightMargin;
		usernameWidget.setTextSize(ResolutionUtil.pxToSp(mLoginLayoutWidgetConfig.usernameInput.inputStyle.textSize,
				ResolutionUtil.getDensity()));
		usernameWidget.setInputMode(InputMode.ACCOUNT_EDITABLE);

		usernameWidget.setInputMode(InputMode.ACCOUNT_DISEDITABLE);
		boxLayout.addView(usernameWidget, usernameWidgetParams);

		// userpassword
		passwordWidget = new InputWidget(activity, mLoginLayoutWidgetConfig.passwordInput);
		FrameLayout.LayoutParams passwordWidgetParams = new FrameLayout.LayoutParams(
				mLoginLayoutWidgetConfig.passwordInput.width, mLoginLayoutWidgetConfig.passwordInput.height,
				Gravity.CENTER_HORIZONTAL);
		ViewUtils.applyBackgrounds(passwordWidget, mLoginLayoutWidgetConfig.passwordInput.backgroundPath,
				mLoginLayoutWidgetConfig.passwordInput.secondaryBackgroundPath);
		passwordWidgetParams.topMargin = mLoginLayoutWidgetConfig.passwordInput.topMargin;
		passwordWidgetParams.leftMargin = mLoginLayoutWidgetConfig.passwordInput.leftMargin;
		passwordWidgetParams.rightMargin = mLoginLayoutWidgetConfig.passwordInput.rightMargin;
		passwordWidget.setTextSize(ResolutionUtil.pxToSp(mLoginLayoutWidgetConfig.passwordInput.inputStyle.textSize,
				ResolutionUtil.getDensity()));
		// The password uses PASSWORD_PLAIN_DISEDITABLE here, whereas the login panel uses
		// PASSWORD_EDITABLE.
		passwordWidget.setInputMode(InputMode.PASSWORD_PLAIN_DISEDITABLE);
		passwordWidget.setMaxLength(20);
		boxLayout.addView(passwordWidget, passwordWidgetParams);

		// login button
		loginButton = new Button(activity);
		loginButton.setTextColor(Color.parseColor(mLoginLayoutWidgetConfig.loginButton.textColor));
		ViewUtils
				.applyBackgrounds(loginButton, mLoginLayoutWidgetConfig.loginButton.backgroundPath,
						mLoginLayoutWidgetConfig.loginButton.secondaryBackgroundPath);
		// Centred horizontally, so FrameLayout shifts the button by leftMargin minus rightMargin;
		// equal margins keep it exactly centred.
		FrameLayout.LayoutParams loginButtonParams = new FrameLayout.LayoutParams(
				mLoginLayoutWidgetConfig.loginButton.width, mLoginLayoutWidgetConfig.loginButton.height,
				Gravity.CENTER_HORIZONTAL);
		loginButtonParams.topMargin = mLoginLayoutWidgetConfig.loginButton.topMargin;
		loginButtonParams.leftMargin = mLoginLayoutWidgetConfig.loginButton.leftMargin;
		loginButtonParams.rightMargin = mLoginLayoutWidgetConfig.loginButton.rightMargin;
		loginButton.setText(mLoginLayoutWidgetConfig.loginButton.text);
		loginButton.setTextSize(ResolutionUtil.pxToSp(mLoginLayoutWidgetConfig.loginButton.textSize,
				ResolutionUtil.getDensity()));
		boxLayout.addView(loginButton, loginButtonParams);

		// change account text
		changeAccountText = new TextView(activity);
		// TOP gravity has no horizontal part, so FrameLayout places the text from the left edge
		// plus leftMargin.
		FrameLayout.LayoutParams changeAccountTextParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		changeAccountTextParams.topMargin = mLoginLayoutWidgetConfig.changeAccountConfig.topMargin;
		changeAccountTextParams.leftMargin = mLoginLayoutWidgetConfig.changeAccountConfig.leftMargin;
		changeAccountText.setText(mLoginLayoutWidgetConfig.changeAccountConfig.text);
		changeAccountText.setTextSize(ResolutionUtil.pxToSp(mLoginLayoutWidgetConfig.changeAccountConfig.textSize,
				ResolutionUtil.getDensity()));
		changeAccountText.setTextColor(ViewUtils.createColorStateList(
				mLoginLayoutWidgetConfig.changeAccountConfig.textColor,
				mLoginLayoutWidgetConfig.changeAccountConfig.secondaryTextColor));
		boxLayout.addView(changeAccountText, changeAccountTextParams);

		// licenceText
		licenceText = new TextView(activity);
		// Right-aligned, so only the footer's top and right margins position the licence text.
		FrameLayout.LayoutParams licenceTextParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
		licenceTextParams.topMargin = mLoginLayoutWidgetConfig.footerConfig.topMargin;
		licenceTextParams.rightMargin = mLoginLayoutWidgetConfig.footerConfig.rightMargin;
		licenceText.setText(mLoginLayoutWidgetConfig.footerConfig.text);
		licenceText.setTextSize(ResolutionUtil.pxToSp(mLoginLayoutWidgetConfig.footerConfig.textSize,
				ResolutionUtil.getDensity()));
		licenceText.setTextColor(ViewUtils.createColorStateList(mLoginLayoutWidgetConfig.footerConfig.textColor,
				mLoginLayoutWidgetConfig.footerConfig.secondaryTextColor));
		boxLayout.addView(licenceText, licenceTextParams);

		// Unlike LoginWidget, this view sets no layout params of its own, so the parent's addView
		// call or its default params decide its size.
		addView(boxLayout, boxFrameLayoutParams);

	}

	public Button getLoginButton() {
		return loginButton;
	}

	public void setLoginButton(Button mLoginButton) {
		this.loginButton = mLoginButton;
	}

	/**
	 * initViews creates no register button, so this returns null unless setRegisterButton has been
	 * called.
	 */
	public Button getRegisterButton() {
		return registerButton;
	}

	public void setRegisterButton(Button mRegisterButton) {
		this.registerButton = mRegisterButton;
	}

	/**
	 * Null until setTitleText is called, since no title is built here.
	 */
	public TextView getTitleText() {
		return titleText;
	}

	public void setTitleText(TextView titleTextView) {
		this.titleText = titleTextView;
	}

	public FrameLayout getBoxLayout() {
		return boxLayout;
	}

	public void setBoxLayout(FrameLayout mFrameLayout) {
		this.boxLayout = mFrameLayout;
	}

	public ImageView getLogoImage() {
		return logoImage;
	}

	public void setLogoImage(ImageView logoImageView) {
		this.logoImage = logoImageView;
	}

	public InputWidget getUsernameWidget() {
		return usernameWidget;
	}

	public void setUsernameWidget(InputWidget usernameInputWidget) {
		this.usernameWidget = usernameInputWidget;
	}

	public InputWidget getPasswordWidget() {
		return passwordWidget;
	}

	public void setPasswordWidget(InputWidget passwordInputWidget) {
		this.passwordWidget = passwordInputWidget;
	}

	public TextView getChangeAccountText() {
		return changeAccountText;
	}

	public void setChangeAccountText(TextView changeAccountTextView) {
		this.changeAccountText = changeAccountTextView;
	}

	public TextView getLicenceText() {
		return licenceText;
	}

	public void setLicenceText(TextView licenceTextView) {
		this.licenceText = licenceTextView;
	}

	public void setStrokeWidth(int width) {
		this.strokeWidth = width;
		postInvalidate();
	}

	public void setStrokeColor(String color) {
		this.strokeColor = color;
		postInvalidate();
	}

	public void setFillColor(String color) {
		this.fillColor = color;
		postInvalidate();
	}

	/**
	 * Fills and then strokes the full view bounds with a 3-pixel corner radius before the children
	 * draw. The colour strings are parsed on each frame.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor(fillColor));
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, 3, 3, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.parseColor(strokeColor));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 3, 3,
				paint);

		super.onDraw(canvas);
	}

	/**
	 * Applies one font to every text-bearing child. The two InputWidgets get the font path through
	 * their own setFont, and the other views get a Typeface from FontUtils. The username,
	 * password, login button, change-account and licence fields are dereferenced without checks,
	 * so they must still hold views.
	 */
	public void applyFont(String fontpath) {

		usernameWidget.setFont(fontpath);
		passwordWidget.setFont(fontpath);

		loginButton.setTypeface(FontUtils.getTypeface(activity, fontpath));
		// 注册成功界面没有注册按钮和标题，调用方设置了才有
		if (registerButton != null) {
			registerButton.setTypeface(FontUtils.getTypeface(activity, fontpath));
		}
		changeAccountText.setTypeface(FontUtils.getTypeface(activity, fontpath));
		licenceText.setTypeface(FontUtils.getTypeface(activity, fontpath));
		if (titleText != null) {
			titleText.setTypeface(FontUtils.getTypeface(activity, fontpath));
		}

	}

	/**
	 * Only delegates to FrameLayout; the layout is not rebuilt when the configuration changes.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
