/*
 * Builds a login panel from one LoginLayoutWidgetConfig. The constructor runs initViews, which
 * creates an inner box FrameLayout holding a logo, username and password InputWidgets, login and
 * register buttons, an auto-login check box and a forgot-password text, and then adds the box to
 * this outer view. Each child is sized, placed by gravity plus margins, and styled from its own
 * sub-config. The getters hand out those children. The setters only swap stored references. Fill
 * colour, stroke colour and stroke width are separate state that onDraw reads to paint a rounded
 * rectangle behind the children.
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
import cn.uc.gamesdk.view.login.util.ViewUtils;

@SuppressLint("ViewConstructor")
public class LoginWidget extends FrameLayout {

	private static final String TAG = "LoginWidget";
	private FrameLayout mFrameLayout;
	private ImageView logoImageView;
	private InputWidget usernameInputWidget;
	private InputWidget passwordInputWidget;
	private CheckBoxWidget autoLoginCheckBoxView;
	private TextView forgetPasswordTextView;
	private Button mLoginButton;
	private Button mRegisterButton;
	private TextView titleTextView;

	/**
	 * Both colours are strings in the format Color.parseColor accepts, and they are parsed on
	 * every draw. A bad value passed to setStrokeColor or setFillColor therefore fails inside
	 * onDraw, not in the setter. Both defaults have a zero alpha byte, so no visible fill or
	 * border appears until other colours are set.
	 */
	private String strokeColor = "#00000000";
	private String fillColor = "#00770000";
	/**
	 * Stroke width in pixels. Android centres a stroke on its path, so with the parent's usual
	 * child clipping about half of it falls outside the view: a width of 4 shows roughly 2 pixels.
	 */
	private int strokeWidth = 4;

	private LoginLayoutWidgetConfig mLoginLayoutWidgetConfig;

	private Activity activity;

	/**
	 * The activity is the context for every child view. Both fields must be assigned before
	 * initViews, because initViews reads mLoginLayoutWidgetConfig and its sub-configs without null
	 * checks.
	 */
	public LoginWidget(Activity _activity, LoginLayoutWidgetConfig mLoginLayoutWidgetConfig) {
		super(_activity);

		this.activity = _activity;
		this.mLoginLayoutWidgetConfig = mLoginLayoutWidgetConfig;
		// 没有背景时也调用 onDraw 绘制描边和填充
		setWillNotDraw(false);

		initViews();
	}

	/**
	 * Runs once from the constructor. Each call creates fresh children and appends another full
	 * box, so a second call would stack a new box over the first and repoint every field at the
	 * new views.
	 */
	public void initViews() {

		mFrameLayout = new FrameLayout(activity);

		// The box background comes from the top-level config path. The box params below fix its
		// size to the config's width and height and anchor it top-left, and every child's gravity
		// and margins resolve inside that area.
		ViewUtils.applyBackground(mFrameLayout, mLoginLayoutWidgetConfig.backgroundPath);

		FrameLayout.LayoutParams boxFrameLayoutParams = new FrameLayout.LayoutParams(mLoginLayoutWidgetConfig.width,
				mLoginLayoutWidgetConfig.height, Gravity.LEFT | Gravity.TOP);

		// logo
		logoImageView = new ImageView(activity);
		// The logo image is set as a background, so it stretches to the titleConfig width and
		// height. It has no margins, so it sits at the top centre of the box.
		BitmapDrawable bitmap = ViewUtils.loadBackgroundDrawable(activity,
				mLoginLayoutWidgetConfig.titleConfig.backgroundPath);
		logoImageView.setBackgroundDrawable(bitmap);
		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(mLoginLayoutWidgetConfig.titleConfig.width,
				mLoginLayoutWidgetConfig.titleConfig.height, Gravity.CENTER_HORIZONTAL);
		mFrameLayout.addView(logoImageView, logoParams);

		// username-input
		usernameInputWidget = new InputWidget(activity, mLoginLayoutWidgetConfig.usernameInput);

		// With CENTER_HORIZONTAL, FrameLayout offsets the centred child by leftMargin minus
		// rightMargin. For example, left 20 and right 10 place it 10 pixels right of centre.
		FrameLayout.LayoutParams usernameInputParams = new FrameLayout.LayoutParams(
				mLoginLayoutWidgetConfig.usernameInput.width, mLoginLayoutWidgetConfig.usernameInput.height,
				Gravity.CENTER_HORIZONTAL);

		// Takes a primary and a secondary background path; ViewUtils decides which view state each
		// one is used for.
		ViewUtils.applyBackgrounds(usernameInputWidget, mLoginLayoutWidgetConfig.usernameInput.backgroundPath,
				mLoginLayoutWidgetConfig.usernameInput.secondaryBackgroundPath);

		usernameInputParams.topMargin = mLoginLayoutWidgetConfig.usernameInput.topMargin;
		usernameInputParams.leftMargin = mLoginLayoutWidgetConfig.usernameInput.leftMargin;
		usernameInputParams.rightMargin = mLoginLayoutWidgetConfig.usernameInput.rightMargin;

		// TextView.setTextSize(float) reads its argument as sp, so the configured pixel size goes
		// through pxToSp with the current screen density first. The same conversion is repeated
		// for every text below.
		usernameInputWidget.setTextSize(ResolutionUtil.pxToSp(mLoginLayoutWidgetConfig.usernameInput.inputStyle.textSize,
				ResolutionUtil.getDensity()));
		usernameInputWidget.setInputMode(InputMode.ACCOUNT_EDITABLE);

		mFrameLayout.addView(usernameInputWidget, usernameInputParams);

		// userpassword-input
		passwordInputWidget = new InputWidget(activity, mLoginLayoutWidgetConfig.passwordInput);
		FrameLayout.LayoutParams passwordInputParams = new FrameLayout.LayoutParams(
				mLoginLayoutWidgetConfig.passwordInput.width, mLoginLayoutWidgetConfig.passwordInput.height,
				Gravity.CENTER_HORIZONTAL);

		ViewUtils.applyBackgrounds(passwordInputWidget, mLoginLayoutWidgetConfig.passwordInput.backgroundPath,
				mLoginLayoutWidgetConfig.passwordInput.secondaryBackgroundPath);

		passwordInputParams.topMargin = mLoginLayoutWidgetConfig.passwordInput.topMargin;
		passwordInputParams.leftMargin = mLoginLayoutWidgetConfig.passwordInput.leftMargin;
		passwordInputParams.rightMargin = mLoginLayoutWidgetConfig.passwordInput.rightMargin;

		passwordInputWidget.setTextSize(ResolutionUtil.pxToSp(mLoginLayoutWidgetConfig.passwordInput.inputStyle.textSize,
				ResolutionUtil.getDensity()));
		// The password box is editable. The limit of 20 passed to setMaxLength is fixed here and
		// does not come from the config.
		passwordInputWidget.setInputMode(InputMode.PASSWORD_EDITABLE);
		passwordInputWidget.setMaxLength(20);

		mFrameLayout.addView(passwordInputWidget, passwordInputParams);

		// login btn
		mLoginButton = new Button(activity);
		// The config textColor must be a string Color.parseColor accepts; otherwise it throws
		// IllegalArgumentException and construction fails.
		mLoginButton.setTextColor(Color.parseColor(mLoginLayoutWidgetConfig.loginButton.textColor));
		ViewUtils.applyBackgrounds(mLoginButton, mLoginLayoutWidgetConfig.loginButton.backgroundPath,
				mLoginLayoutWidgetConfig.loginButton.secondaryBackgroundPath);

		// Right-aligned, so only the top and right margins are copied; any left margin in the
		// loginButton config has no effect here.
		FrameLayout.LayoutParams loginButtonParams = new LayoutParams(mLoginLayoutWidgetConfig.loginButton.width,
				mLoginLayoutWidgetConfig.loginButton.height, Gravity.RIGHT);

		loginButtonParams.topMargin = mLoginLayoutWidgetConfig.loginButton.topMargin;
		loginButtonParams.rightMargin = mLoginLayoutWidgetConfig.loginButton.rightMargin;
		mLoginButton.setText(mLoginLayoutWidgetConfig.loginButton.text);
		mLoginButton
				.setTextSize(ResolutionUtil.pxToSp(mLoginLayoutWidgetConfig.loginButton.textSize,
						ResolutionUtil.getDensity()));
		mFrameLayout.addView(mLoginButton, loginButtonParams);

		// register btn
		mRegisterButton = new Button(activity);
		mRegisterButton.setTextColor(Color.parseColor(mLoginLayoutWidgetConfig.registerButton.textColor));
		ViewUtils.applyBackgrounds(mRegisterButton, mLoginLayoutWidgetConfig.registerButton.backgroundPath,
				mLoginLayoutWidgetConfig.registerButton.secondaryBackgroundPath);
		// Left-aligned, the mirror of the login button: only the top and left margins are copied
		// from the config.
		FrameLayout.LayoutParams registerButtonParams = new LayoutParams(mLoginLayoutWidgetConfig.registerButton.width,
				mLoginLayoutWidgetConfig.registerButton.height, Gravity.LEFT);
		registerButtonParams.topMargin = mLoginLayoutWidgetConfig.registerButton.topMargin;
		registerButtonParams.leftMargin = mLoginLayoutWidgetConfig.registerButton.leftMargin;
		mRegisterButton.setText(mLoginLayoutWidgetConfig.registerButton.text);
		mRegisterButton.setTextSize(ResolutionUtil.pxToSp(mLoginLayoutWidgetConfig.registerButton.textSize,
				ResolutionUtil.getDensity()));
		mFrameLayout.addView(mRegisterButton, registerButtonParams);

		// autologin btn
		autoLoginCheckBoxView = new CheckBoxWidget(activity);
		// The check box wraps its content. The checkbox config's width and height size only its
		// icon, through setIconSize, not the view itself.
		FrameLayout.LayoutParams autologinCheckBoxParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
		autoLoginCheckBoxView.setText(mLoginLayoutWidgetConfig.checkbox.text);
		autoLoginCheckBoxView.setTextSize(ResolutionUtil.pxToSp(mLoginLayoutWidgetConfig.checkbox.textSize, ResolutionUtil.getDensity()));
		autoLoginCheckBoxView.setTextColor(mLoginLayoutWidgetConfig.checkbox.textColor, mLoginLayoutWidgetConfig.checkbox.secondaryTextColor);
		autoLoginCheckBoxView.setIconSize(mLoginLayoutWidgetConfig.checkbox.width, mLoginLayoutWidgetConfig.checkbox.height);
		autologinCheckBoxParams.topMargin = mLoginLayoutWidgetConfig.checkbox.topMargin;
		autologinCheckBoxParams.leftMargin = mLoginLayoutWidgetConfig.checkbox.leftMargin;
		// A custom font is applied only when fontPath is non-null; otherwise the check box keeps
		// its default typeface.
		if (mLoginLayoutWidgetConfig.checkbox.fontPath != null) {
			autoLoginCheckBoxView.setFont(mLoginLayoutWidgetConfig.checkbox.fontPath);
		}

		mFrameLayout.addView(autoLoginCheckBoxView, autologinCheckBoxParams);

		// forgetPasswodBtn
		forgetPasswordTextView = new TextView(activity);
		// Wraps its content and is right-aligned, so it is placed by its right and top margins
		// alone.
		FrameLayout.LayoutParams forgetPasswordTextViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT);

		forgetPasswordTextViewParams.rightMargin = mLoginLayoutWidgetConfig.forgetPasswordConfig.rightMargin;
		forgetPasswordTextViewParams.topMargin = mLoginLayoutWidgetConfig.forgetPasswordConfig.topMargin;
		forgetPasswordTextView.setText(mLoginLayoutWidgetConfig.forgetPasswordConfig.text);
		forgetPasswordTextView.setTextSize(ResolutionUtil.pxToSp(mLoginLayoutWidgetConfig.forgetPasswordConfig.textSize, ResolutionUtil.getDensity()));
		// A ColorStateList built from the normal and secondary colours lets the text change colour
		// by view state, with the state mapping chosen in ViewUtils.
		forgetPasswordTextView.setTextColor(ViewUtils.createColorStateList(mLoginLayoutWidgetConfig.forgetPasswordConfig.textColor,
				mLoginLayoutWidgetConfig.forgetPasswordConfig.secondaryTextColor));

		mFrameLayout.addView(forgetPasswordTextView, forgetPasswordTextViewParams);

		// box layout
		addView(mFrameLayout, boxFrameLayoutParams);

		// The box is added to this view only after all its children are in place. This view then
		// carries its own wrap-content params with TOP gravity, so a parent that adds it without
		// params sizes it to the box.
		FrameLayout.LayoutParams frameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP);
		this.setLayoutParams(frameLayoutParams);

	}

	/**
	 * Returns the live child built by initViews, not a copy; the other getters below work the same
	 * way.
	 */
	public Button getLoginButton() {
		return mLoginButton;
	}

	/**
	 * Only replaces the stored reference: the new button is not added to the box and the old one
	 * stays displayed. The other setters below behave the same way.
	 */
	public void setLoginButton(Button mLoginButton) {
		this.mLoginButton = mLoginButton;
	}

	public Button getRegisterButton() {
		return mRegisterButton;
	}

	public void setRegisterButton(Button mRegisterButton) {
		this.mRegisterButton = mRegisterButton;
	}

	/**
	 * initViews never creates a title, so this returns null until setTitleText has been called.
	 */
	public TextView getTitleText() {
		return titleTextView;
	}

	public void setTitleText(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

	public FrameLayout getBoxLayout() {
		return mFrameLayout;
	}

	public void setBoxLayout(FrameLayout mFrameLayout) {
		this.mFrameLayout = mFrameLayout;
	}

	public ImageView getLogoImage() {
		return logoImageView;
	}

	public void setLogoImage(ImageView logoImageView) {
		this.logoImageView = logoImageView;
	}

	public InputWidget getUsernameWidget() {
		return usernameInputWidget;
	}

	public void setUsernameWidget(InputWidget usernameInputWidget) {
		this.usernameInputWidget = usernameInputWidget;
	}

	public InputWidget getPasswordWidget() {
		return passwordInputWidget;
	}

	public void setPasswordWidget(InputWidget passwordInputWidget) {
		this.passwordInputWidget = passwordInputWidget;
	}

	public CheckBoxWidget getAutoLoginCheckBox() {
		return autoLoginCheckBoxView;
	}

	public void setAutoLoginCheckBox(CheckBoxWidget autoLoginCheckBox) {
		this.autoLoginCheckBoxView = autoLoginCheckBox;
	}

	public TextView getForgetPasswordText() {
		return forgetPasswordTextView;
	}

	public void setForgetPasswordText(TextView forgetPasswordTextView) {
		this.forgetPasswordTextView = forgetPasswordTextView;
	}

	/**
	 * postInvalidate schedules a redraw on the UI thread, so these three setters can be called
	 * from any thread.
	 */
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
	 * Paints the fill and then the stroke over the whole view area with a 3-pixel corner radius,
	 * and only then calls super.onDraw. Children are drawn after onDraw, so they appear on top. A
	 * new Paint and RectF are created on every frame. Because the constructor calls
	 * setWillNotDraw(false), this runs even when the view has no background.
	 */
	@SuppressLint("DrawAllocation")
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
	 * Only delegates to FrameLayout; sizes and margins are not recomputed from the config when the
	 * configuration changes.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
