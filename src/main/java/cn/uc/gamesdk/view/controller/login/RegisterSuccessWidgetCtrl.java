/*
 * Drives the panel shown after registration, a window overlay that shows the new account and its
 * password. From it the user can log in at once, edit the password first, switch account or open
 * the agreement page. The constructor takes or builds the layout config, creates a main-looper
 * handler and posts createView through it. Because later show, hide and setter runnables go
 * through the same queue, they run after the widget exists. The confirm button either logs in with
 * the stored password or, in edit mode, validates a new one and calls changePassword, which logs
 * in with it on success. Server calls run on worker threads and come back through handler messages
 * for the loading indicator and toasts; password, editingPassword and viewAdded are shared between
 * both sides.
 */
package cn.uc.gamesdk.view.controller.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.uc.gamesdk.common.ErrorHandler;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.control.UploadLogCtrl;
import cn.uc.gamesdk.config.parser.AssetInitializer;
import cn.uc.gamesdk.config.parser.RexController;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.util.ResolutionUtil;
import cn.uc.gamesdk.view.LoadingIndicator;
import cn.uc.gamesdk.view.PageRouter;
import cn.uc.gamesdk.view.config.widget.InputMode;
import cn.uc.gamesdk.view.config.widget.LoginLayoutWidgetConfig;
import cn.uc.gamesdk.view.config.widget.WindowParamsFactory;
import cn.uc.gamesdk.view.loginwidget.InputWidget;
import cn.uc.gamesdk.view.loginwidget.RegisterSuccessWidget;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册成功后，显示的提示面板。
 * 
 */
public class RegisterSuccessWidgetCtrl extends BaseWidgetCtrl {
	/** 日志用的TAG */
	public static final String TAG = "RegisterSuccessWidgetCtrl";
	/** 整个面板的UI组件 */
	private RegisterSuccessWidget registerWidget;

	/**
	 * Layout settings for the panel, taken from the constructor or built by initConfig when none
	 * is given; show reads its x and y to place the window.
	 */
	private LoginLayoutWidgetConfig config;
	
	/**
	 * Message codes handled by the callback in initHandler: show the loading indicator, hide it,
	 * or toast msg.obj, which must be a String.
	 */
	private static final int MSG_SHOW_PROGRESS = 1;
	private static final int MSG_HIDE_PROGRESS = 2;
	private static final int MSG_TOAST = 3;
	/**
	 * Cached copy of the account name, overwritten from the input field each time getUsername
	 * runs.
	 */
	private String username;
	/**
	 * Current password of the account: set through setPassword, replaced after a successful
	 * change, sent as the old password to changePassword and used for a direct login.
	 */
	private String password = null;
	/**
	 * Bound to the main looper, so every widget update, toast and window add or remove posted here
	 * runs on the UI thread in posting order.
	 */
	private Handler handler;
	private Activity activity;

	/**
	 * True while the password field is editable; it decides what the confirm button does. The
	 * change-password worker and the login callback also write it, not only the UI thread.
	 */
	private boolean editingPassword = false;
	/**
	 * Tracks whether registerWidget is attached to the window manager, so repeated show or hide
	 * calls do not add or remove it twice.
	 */
	private boolean viewAdded = false;

	private ChangeAccountListener changeAccountListener;

	public interface ChangeAccountListener{
		void onSwitchAccount();
	}

	public RegisterSuccessWidgetCtrl(Activity activity,
			LoginLayoutWidgetConfig config, ChangeAccountListener listener) {
		super(activity);
		this.activity = activity;
		this.changeAccountListener = listener;
		// A null config makes initConfig build the default one, which places the panel centred.
		if (config != null) {
			this.config = config;
		} else {
			initConfig();
		}
		// The handler must exist before the post below. registerWidget stays null until the posted
		// createView runs, so anything that reads the widget directly, such as getUsername, needs
		// that runnable to have run first.
		initHandler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				createView();
			}
		});

	}

	private void initHandler() {
		// Returning false lets the Handler's own handleMessage run as well; a plain Handler's
		// version does nothing.
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SHOW_PROGRESS:
					LoadingIndicator.show(activity);
					break;
				case MSG_HIDE_PROGRESS:
					LoadingIndicator.hide();
					break;
				case MSG_TOAST:
					Toast.makeText(activity, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				}
				return false;
			}
		});

	}

	@Override
	public boolean createView() {
		// Builds the widget from config and wires its clickable parts; it returns false in every
		// case.
		registerWidget = new RegisterSuccessWidget(activity, config);
		
		bindConfirmButton();
		bindChangeAccountButton();
		bindAgreementButton();
		// The side button of the password field switches between locked display and editing.
		registerWidget.getPasswordWidget().getButton()
				.setOnClickListener(toggleListener);
		return false;
	}

	private void bindConfirmButton() {
		registerWidget.getLoginButton().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The account is read from the field on every click, so whatever text is
						// in the field at that moment is used.
						String account = registerWidget.getUsernameWidget()
								.getInputField().getText().toString();
						if (editingPassword) {
							String newPassword = registerWidget
									.getPasswordWidget().getInputField()
									.getText().toString();
							// An empty field only shows a toast and returns before validation or
							// any request.
							if ("".equals(registerWidget.getPasswordWidget()
									.getInputField().getText().toString())) {
								handler.obtainMessage(MSG_TOAST, "请输入新密码")
										.sendToTarget();
								return;
							}
							// For example "abc123" passes; "abc" is too short and "abc_123" has an
							// underscore, so both get the format toast.
							if (isValidPassword(newPassword)) {
								// The stored password is sent as the old one, since the field now
								// holds the user's new text.
								changePassword(password, newPassword, account);
							} else {
								handler.obtainMessage(MSG_TOAST,
										"请输入6-20位字母或数字密码")
										.sendToTarget();
							}
						} else {
							// Not editing: log in with the stored password rather than the field
							// text, which may carry the grey marker added by setPassword.
							loginAccount(account, password);
						}
					}
				});

	}

	private void bindChangeAccountButton() {

		registerWidget.getChangeAccountText().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Relocks the field and restores the button before handing over. The
						// listener runs first, and only then are the session token and ucid
						// cleared.
						setEditMode(false);// 恢复原样
						changeAccountListener.onSwitchAccount();
						GlobalVars.sessionToken = "";
						GlobalVars.ucid = 0;
					}
				});
	}

	private void bindAgreementButton() {
		registerWidget.getLicenceText().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 显示用户协议
						GlobalVars.isSmsEnabled = true;
						// isSmsEnabled is set before routing, the same as in the other page jumps
						// in loginAccount.
						PageRouter.open("agreement");
					}
				});
	}


	/**
	 * The anchored pattern makes find() match the whole string: 6 to 20 ASCII letters or digits,
	 * nothing else. The pattern is compiled again on every call.
	 */
	private boolean isValidPassword(String newPassword) {
		Pattern ptn = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
		Matcher mt = ptn.matcher(newPassword);
		return mt.find();
	}

	/**
	 * Both branches are posted, so editingPassword only changes when the runnable runs; a second
	 * toggle before that still sees the old value.
	 */
	private void setEditMode(boolean editing) {
		final InputWidget inputWidget = registerWidget.getPasswordWidget();
		if (editing) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Editing: the field becomes editable plain text, the button text changes, and
					// focus plus the soft keyboard go to the field.
					inputWidget.setInputMode(InputMode.PASSWORD_PLAIN_EDITABLE);
					registerWidget.getLoginButton().setText("保存密码并登录");
					editingPassword = true;
					inputWidget.getInputField().requestFocus();
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(inputWidget.getInputField(), 0);
				}
			});
		} else {// 重新锁定，恢复原状
			handler.post(new Runnable() {
				@Override
				public void run() {
					inputWidget.setInputMode(InputMode.PASSWORD_PLAIN_DISEDITABLE);
					registerWidget.getLoginButton().setText("立即登录");
					// Rewrites the field with the stored password and its marker, which discards
					// anything typed during editing.
					setPassword(password, true);
					editingPassword = false;
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(inputWidget.getInputField()
							.getWindowToken(), 0);
				}
			});

		}

	}

	private void changePassword(final String oldPassword,
			final String newPassword, final String account) {
		// Progress is shown on the caller's thread before the worker starts; both outcomes below
		// hide it again.
		handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
		Thread passwordChangeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread, so the UI work below is sent back through the
				// handler.
				final SdkResponse response = AccountCtrl.changePassword(oldPassword, newPassword);
				if (response != null && response.isSuccess()) {
					// On success the edit flag and stored password are updated before
					// loginAccount, which returns right after starting its own request thread.
					editingPassword = false;
					password = newPassword;
					loginAccount(account, newPassword);
					handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
				} else {
					handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The response may be null, in which case a fixed failure text is
							// shown.
							Toast.makeText(
									activity,
									response != null ? response.getMessage()
											: "修改失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		passwordChangeThread.start();

	}

	/**
	 * Shows progress, then hands the request to WidgetRequest.login. Both callbacks run on that
	 * request's worker thread, which is why every UI change inside them goes through the handler.
	 * The password parameter hides the field of the same name.
	 */
	private void loginAccount(final String account, String password) {
		Logger2.debug(TAG, "login", "准备调用登陆");
		handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
		WidgetRequest.login(account, password, GlobalVars.isAutoLogin, new RequestCallback() {
			@Override
			public void onSuccess(final SdkResponse response) {
				// WidgetRequest only calls onSuccess for a non-null successful response. Any code
				// other than TYPE_SUCCESS still ends here and just toasts the message.
				switch (response.getCode()) {
					case SdkResponse.TYPE_SUCCESS:
						handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
						editingPassword = false;
						// Removal of the panel is posted, so it runs on the UI thread after any
						// earlier queued work.
						hide();
						handler.post(new Runnable() {
							@Override
							public void run() {
								registerWidget.getPasswordWidget().setInputMode(
										InputMode.PASSWORD_PLAIN_DISEDITABLE);
							}
						});
						// The routing uses canLogin from the parsed result and isAlpha from the
						// data JSON, where optInt gives 0 when the key is missing. For canLogin
						// true and isAlpha 1 it opens alpha_code; for canLogin false it opens
						// game_not_open whatever isAlpha is. For canLogin true and isAlpha
						// missing, the value is 0 and the final branch runs.
						boolean gameOpen = AccountCtrl.parseLoginResult(response).canLogin;
						int isAlpha = response.getDataJson().optInt("isAlpha");
						if (gameOpen && (isAlpha == 1)) {
							GlobalVars.isSmsEnabled = true;
							PageRouter.open("alpha_code");
						} else if (!gameOpen) {
							GlobalVars.isSmsEnabled = true;
							PageRouter.open("game_not_open");
						} else {// 登录
							// Completes the login: reports result 0 with the message, sets and
							// delivers pending error -600, starts the log upload, clears cached
							// page info, turns off exit, then resets and restarts the asset copy.
							ErrorHandler.notifyLoginResult(0, response.getMessage());
							ErrorHandler.setPendingError(-600, "\u767b\u5f55\u9000\u51fa");
							ErrorHandler.notifyPendingError();
							UploadLogCtrl.startUpload();
							CommonService.currentNativeSourcePageInfo = null;
							GlobalVars.isExitEnabled = false;
							AssetInitializer.reset();
							RexController.startAssetsCopy();
						}
						break;
					default:
						handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, response.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						});
						break;
				}
				// Logged after the switch, so both success and non-success codes are recorded.
				Logger2.debug(TAG, "initView",
						"login response = " + response.toJsonString());
			}

			@Override
			public void onFailure(final SdkResponse response) {
				Logger2.debug(this.getClass().getSimpleName(), "initView", "登录调用失败!");
				// WidgetRequest passes null here when the server gives no response, hence the
				// fallback text.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity,
								response != null ? response.getMessage()
										: "登录调用失败!", Toast.LENGTH_SHORT).show();
					}
				});
				handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
			}
		});
	}

	/**
	 * Shared by createView for the password field's button; each click asks for the opposite of
	 * the current edit state.
	 */
	private OnClickListener toggleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setEditMode(!editingPassword);
		}
	};

	@Override
	public boolean show() {
		Logger2.debug(TAG, "showView", "显示注册成功界面。");
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (!viewAdded) {
					// 设置参数
					LayoutParams p = WindowParamsFactory.createDefaultParams();
					// A non-negative x and y place the panel at that top-left offset, with TOP and
					// LEFT ORed into the factory gravity. The default config uses -1 and -1, so it
					// is centred.
					if (config.x >= 0 && config.y >= 0) {
						p.gravity |= Gravity.TOP | Gravity.LEFT;
						p.x = config.x;
						p.y = config.y;
					} else {
						p.gravity = Gravity.CENTER;
					}
					// Dims whatever is behind the panel, at 0.6.
					p.flags = p.flags | LayoutParams.FLAG_DIM_BEHIND;
					p.dimAmount = 0.6f;
					try {
						// If addView throws, viewAdded stays false, so a later show tries again.
						getWindowManager().addView(registerWidget, p);
						viewAdded = true;
					} catch (Exception e) {
						Logger2.error(TAG, "showView", "INNER",
								"显示注册成功界面失败。", e, 2);
						viewAdded = false;
					}
				}
			}
		});
		return false;
	}

	@Override
	public boolean hide() {
		Logger2.debug(TAG, "removeView", "移除注册成功界面。");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (viewAdded) {
					try {
						// If removeView throws, viewAdded stays true, so a later hide tries again.
						getWindowManager().removeView(registerWidget);
						viewAdded = false;
					} catch (Exception e) {
						Logger2.error(TAG, "removeView", "INNER",
								"移除登录成功界面失败。", e, 2);
						viewAdded = true;
					}
				}
			}
		});
		return false;
	}

	/**
	 * Reads the live field text rather than the cached value and stores it in the cache on the
	 * way.
	 */
	public String getUsername() {
		username = (registerWidget.getUsernameWidget().getInputField()
				.getText().toString());
		return username;
	}

	/**
	 * The cache is set at once; the field is updated later on the UI thread.
	 */
	public void setUsername(final String username) {
		this.username = username;
		handler.post(new Runnable() {
			@Override
			public void run() {
				registerWidget.getUsernameWidget().getInputField()
						.setText(username);
			}
		});
	}

	/**
	 * Returns the stored value, not the field's current text.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * The field is set on the UI thread; the stored value changes at once. With mark set, a
	 * grey-coloured label is appended after the password. Both branches go through Html.fromHtml,
	 * so characters such as < or & are read as markup.
	 */
	public void setPassword(final String password, final boolean mark) {
		this.password = password;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mark) {
					String markedPassword = password
							+ "<font color='grey'>(随机密码)</font>";
					registerWidget.getPasswordWidget().getInputField()
							.setText(Html.fromHtml(markedPassword));
				} else {
					registerWidget.getPasswordWidget().getInputField()
							.setText(Html.fromHtml(password));
				}

			}
		});
	}

	/**
	 * 初始化该面板的界面配置信息。
	 * 
	 * @return true - 成功；false - 失败。
	 */
	@Override
	public boolean initConfig() {
		// Times the build for the debug log at the end.
		long t1, t2;
		t1 = System.currentTimeMillis();

		Logger2.debug(TAG, "initConfig", "初始化界面配置信息 - 开始。");
		int width = 460, height = 350;
		int x, y;
		if (ResolutionUtil.isPortrait()) { // 竖屏
			x = ResolutionUtil.centerOffset(480, width);
			y = ResolutionUtil.centerOffset(800, height);
		} else { // 横屏
			x = ResolutionUtil.centerOffset(800, width);
			y = ResolutionUtil.centerOffset(480, height);
		}
		// Position -1, -1 makes show centre the panel; the size is 460 by 350.
		config = new LoginLayoutWidgetConfig(-1, -1, width, height, "",
				"ucgamesdk/loginwidget/images/bg.9.png");
		config.titleConfig.backgroundPath = "ucgamesdk/loginwidget/images/9g_logo_2.png";
		// Rows stack by topMargin: title 0 to 86, username field at 86 with height 66, password at
		// 158 (86+66+6), login button at 232 (158+66+8), and the footer and switch-account text at
		// 300, below the button's 232+60=292 and inside the 350 height.
		config.titleConfig.height = 86;
		config.titleConfig.width = 270;
		config.titleConfig.leftMargin = 90;
		config.titleConfig.topMargin = 0;
		config.logoConfig.height = 40;
		config.logoConfig.width = 100;
		config.logoConfig.leftMargin = 100;
		config.logoConfig.topMargin = 5;
		config.logoConfig.textColor = "#ffffff";
		config.logoConfig.textSize = 14;
		config.logoConfig.text = "";
		config.usernameInput.height = 66;
		config.usernameInput.width = 410;
		config.usernameInput.topMargin = 86;
		config.usernameInput.hintColor = "#ffffff";
		// 默认的背景图片
		config.usernameInput.backgroundPath = "ucgamesdk/loginwidget/images/input_bg.9.png";
		// 选中的背景图片
		config.usernameInput.secondaryBackgroundPath = "ucgamesdk/loginwidget/images/input_bg.9.png";

		config.usernameInput.iconStyle.height = 60;
		config.usernameInput.iconStyle.width = 60;
		config.usernameInput.iconStyle.leftMargin = 2;
		config.usernameInput.iconStyle.topMargin = 2;
		config.usernameInput.iconStyle.bottomMargin = 2;
		config.usernameInput.iconStyle.normalImage = "ucgamesdk/loginwidget/images/input_icon_posenal.9.png";
		config.usernameInput.inputStyle.height = 60;
		config.usernameInput.inputStyle.width = 371;
		config.usernameInput.inputStyle.textColor = "#ff000000";
		config.usernameInput.inputStyle.textSize = 17;
		config.usernameInput.inputStyle.leftMargin = 5;
		config.usernameInput.inputStyle.hint = "UC账号/手机号/邮箱";
		config.usernameInput.inputStyle.hintColor = "#66ffffff";
		config.usernameInput.buttonStyle.normalImage = "ucgamesdk/loginwidget/images/input_icon_Arrow.9.png";
		config.usernameInput.buttonStyle.pressedImage = "ucgamesdk/loginwidget/images/input_icon_Arrow.9.png";
		config.usernameInput.buttonStyle.width = 80;
		config.usernameInput.buttonStyle.height = 30;
		config.usernameInput.buttonStyle.textColor = "#ffffffff";
		config.usernameInput.buttonStyle.text = "";
		config.usernameInput.buttonStyle.textSize = 14;
		config.usernameInput.buttonStyle.rightMargin = 20;
		config.passwordInput.height = 66;
		config.passwordInput.width = 410;
		config.passwordInput.backgroundPath = "ucgamesdk/loginwidget/images/input_bg.9.png";
		config.passwordInput.secondaryBackgroundPath = "ucgamesdk/loginwidget/images/input_bg.9.png";
		config.passwordInput.topMargin = 158;
		config.passwordInput.iconStyle.height = 60;
		config.passwordInput.iconStyle.width = 60;
		config.passwordInput.iconStyle.leftMargin = 2;
		config.passwordInput.iconStyle.topMargin = 2;
		config.passwordInput.iconStyle.bottomMargin = 2;
		config.passwordInput.iconStyle.normalImage = "ucgamesdk/loginwidget/images/input_icon_password.9.png";
		config.passwordInput.inputStyle.height = 60;
		config.passwordInput.inputStyle.width = 371;
		config.passwordInput.inputStyle.textColor = "#ff000000";
		config.passwordInput.inputStyle.textSize = 17;
		config.passwordInput.inputStyle.hint = "输入密码";
		config.passwordInput.buttonStyle.normalImage = "ucgamesdk/loginwidget/images/btn_white.9.png";
		config.passwordInput.buttonStyle.pressedImage = "ucgamesdk/loginwidget/images/btn_white_press.9.png";
		config.passwordInput.buttonStyle.width = 60;
		config.passwordInput.buttonStyle.height = 40;
		config.passwordInput.buttonStyle.textColor = "#ff000000";
		config.passwordInput.buttonStyle.text = "按钮";
		config.passwordInput.buttonStyle.textSize = 13;
		config.passwordInput.buttonStyle.rightMargin = 15;
		config.loginButton.width = 410;
		config.loginButton.height = 60;
		config.loginButton.backgroundPath = "ucgamesdk/loginwidget/images/btn_orange.9.png";
		config.loginButton.secondaryBackgroundPath = "ucgamesdk/loginwidget/images/btn_orange_press.9.png";
		config.loginButton.topMargin = 232;
		config.loginButton.textColor = "#ffffffff";
		config.loginButton.text = "立即登录";
		config.loginButton.textSize = 18;
		config.footerConfig.rightMargin = 35;
		config.footerConfig.topMargin = 300;
		config.footerConfig.secondaryTextColor = "#ffffffff";
		config.footerConfig.text = "登录即遵守UC服务条款";
		config.footerConfig.textColor = "#a0ffffff";
		config.footerConfig.textSize = 16;
		config.changeAccountConfig.leftMargin = 35;
		config.changeAccountConfig.topMargin = 300;
		config.changeAccountConfig.text = "切换账号";
		config.changeAccountConfig.textColor = "#a0ffffff";
		config.changeAccountConfig.secondaryTextColor = "#ffffffff";
		config.changeAccountConfig.textSize = 16;

		// 转换换成实际的项目参数
		config.init(activity);
		t2 = System.currentTimeMillis();
		Logger2.debug(TAG, "initConfig",
				"初始化界面配置信息 - 结束。共耗时： " + (t2 - t1) + " ms");
		// Always reports success.
		return true;
	}
}
