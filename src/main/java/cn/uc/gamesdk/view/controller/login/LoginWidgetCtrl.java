/*
 * Builds and runs an SDK login panel that floats in its own window above the given Activity, and
 * turns its clicks into login, one-click register, forget-password and cancel flows. The
 * constructor settles on a layout config, then posts view creation to a main-looper Handler.
 * show() and hide() later post add and remove calls to that same Handler, so view work and the
 * loading indicator stay on the main thread and run in posting order. Server replies go through
 * WidgetRequest callbacks, which update shared GlobalVars, open pages through PageRouter, or
 * report results through ErrorHandler.
 */
package cn.uc.gamesdk.view.controller.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.uc.gamesdk.common.ErrorHandler;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.control.UploadLogCtrl;
import cn.uc.gamesdk.config.parser.AssetInitializer;
import cn.uc.gamesdk.config.parser.RexController;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.LoginRecord;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.ResolutionUtil;
import cn.uc.gamesdk.view.LoadingIndicator;
import cn.uc.gamesdk.view.PageRouter;
import cn.uc.gamesdk.view.config.widget.LoginLayoutWidgetConfig;
import cn.uc.gamesdk.view.config.widget.WindowParamsFactory;
import cn.uc.gamesdk.view.loginwidget.LoginHistoryDialog;
import cn.uc.gamesdk.view.loginwidget.LoginWidget;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Owns one LoginWidget and tracks whether it is attached to the window manager, so repeated show
 * or hide calls do not add or remove it twice.
 */
public class LoginWidgetCtrl extends BaseWidgetCtrl {
	public static final String TAG = "LoginWidgetCtrl";

	private static final int MSG_SHOW_LOADING = 1;
	private static final int MSG_HIDE_LOADING = 2;
	/**
	 * Read and written only inside runnables posted to the main-looper handler, so the add and
	 * remove checks do not race.
	 */
	private boolean viewAdded = false;
	/**
	 * Bound to the main looper; every view change in this class, and the show and hide loading
	 * messages, go through it.
	 */
	private Handler handler;
	private LoginWidget loginView;
	private String username;
	private String password;
	private Activity activity;
	private LoginListener listener;

	/**
	 * Either the caller's config or the default built by initConfig; show() reads its x and y to
	 * place the window.
	 */
	private LoginLayoutWidgetConfig config;

	/**
	 * A null config makes initConfig build the default before the view exists, because createView
	 * reads config.
	 */
	public LoginWidgetCtrl(Activity activity,
			LoginLayoutWidgetConfig loginLayoutWidgetConfig,
			LoginListener registerListener) {
		super(activity);
		this.listener = registerListener;
		this.activity = activity;
		if (loginLayoutWidgetConfig != null) {
			config = loginLayoutWidgetConfig;
		} else {
			initConfig();
		}
		// The handler must exist before the post below and before any setter or show call, since
		// all of them post to it.
		initHandler();
		// View creation is deferred to the main thread; until this runnable runs, loginView is
		// null, so getUsername and getPassword need it to have run first.
		handler.post(new Runnable() {

			@Override
			public void run() {
				createView();
			}
		});
	}

	/**
	 * 主线程上的处理器，用于显示和隐藏加载提示界面。
	 */
	private void initHandler() {
		// handleMessage returns false for every message, so the Handler's own handleMessage still
		// runs after this callback.
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SHOW_LOADING:
					LoadingIndicator.show(activity);
					break;
				case MSG_HIDE_LOADING:
					LoadingIndicator.hide();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 创建登录界面
	 */
	@Override
	public boolean createView() {
		// Built fresh from config; the history dialog and the five listeners below all capture
		// this instance, so they must be wired after it exists.
		loginView = new LoginWidget(activity, config);
		// 根据上次登录的设置信息显示自动登录选择框状态
		loginView.getAutoLoginCheckBox().setChecked(
				SdkPreference.getAutoLoginState());

		// 记录自动登录选择状态
		GlobalVars.isAutoLogin = SdkPreference.getAutoLoginState();

		// 设置忘记密码按钮点击监听，跳转到找回密码界面
		bindForgetPasswordButton();

		// 设置登陆按钮点击事件监听器
		bindLoginButton();

		// 设置一键注册按钮点击事件监听器
		bindRegisterButton();

		// One dialog is made per view and shared with the arrow button, so its showing flag can
		// block a second open.
		final LoginHistoryDialog alertDialog = createAccountSelectDialog();

		// 设置帐号下拉列表选择框点击监听,弹出历史帐号下拉列表选择框
		bindUsernameListButton(alertDialog);

		// 设置帐号输入栏键盘监听，当监听到返回键时取消登录
		loginView.getUsernameWidget().getInputField()
				.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Acts only on ACTION_DOWN, so one back press (down then up) calls
						// cancelLogin once; returning false lets the key still reach the rest of
						// the view.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
							cancelLogin();
						}
						return false;
					}
				});

		// 设置密码输入栏键盘监听，当监听到返回键时取消登录
		loginView.getPasswordWidget().getInputField()
				.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
							cancelLogin();
						}
						return false;
					}
				});
		// Always false; callers should not read it as success.
		return false;
	}

	/**
	 * 设置下拉列表帐号选择框按钮监听
	 */
	private void bindUsernameListButton(final LoginHistoryDialog alertDialog) {
		loginView.getUsernameWidget().getRightButton()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 对已经显示进行判断，再次点击，不重新生成
						if (alertDialog.showing) {
							// A second tap while the dialog is open is only logged, so no second
							// dialog stacks on top.
							Logger2
									.debug(
											TAG,
											"setUsernameListButtonClickListener",
											"请不要暴力点击，对话框已经显示！");
						} else {
							// The current text is saved to GlobalVars.inputAccount before the
							// dialog opens and handed to showForAccount.
							String uid = loginView.getUsernameWidget().getInputField().getText()
									.toString();
							GlobalVars.inputAccount = uid;
							alertDialog.showForAccount(uid);
						}

					}
				});
	}

	/**
	 * 单击忘记密码按钮事件监听
	 */
	private void bindForgetPasswordButton() {
		loginView.getForgetPasswordText().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting this flag makes cancelLogin do nothing on later back presses.
						GlobalVars.isSmsEnabled = true;
						PageRouter.open("forget_pwd");
					}
				});
	}

	/**
	 * 单击登陆按钮事件监听
	 */
	private void bindLoginButton() {
		loginView.getLoginButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Fields are read at click time, so values posted by setUsername or
						// setPassword count only once those posts have run.
						final String uid = loginView.getUsernameWidget().getInputField()
								.getText().toString();
						final String pwd = loginView.getPasswordWidget().getInputField()
								.getText().toString();
						final boolean isSavePwd = loginView
								.getAutoLoginCheckBox().isChecked();
						// Under six characters the request is never sent and only a toast shows;
						// for example "12345" stops here, while "123456" goes on.
						if (!isPasswordValid(pwd)) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, "密码错误！",
											Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							// 显示加载提示界面
							handler.sendEmptyMessage(MSG_SHOW_LOADING);
							// The checkbox state goes along as isSavePwd; the loading indicator
							// stays up until a callback below sends MSG_HIDE_LOADING.
							WidgetRequest.login(uid, pwd, isSavePwd,
									new RequestCallback() {
										@Override
										public void onSuccess(
												final SdkResponse response) {
											Logger2
													.debug(
															TAG,
															"setLoginButtonClickListener",
															"onSuccess response = "
																	+ response
																			.toJsonString());
											// Only TYPE_SUCCESS hides the panel; any other code
											// leaves it open and toasts the server message.
											switch (response.getCode()) {
											case SdkResponse.TYPE_SUCCESS:
												// 关闭加载提示界面
												handler
														.sendEmptyMessage(MSG_HIDE_LOADING);

												// 关闭登录界面
												hide();

												// canLogin and isAlpha choose among three pages:
												// alpha code when canLogin is true and isAlpha is 1,
												// game-not-open when canLogin is false, otherwise
												// the finish steps.
												boolean isCanLogin = AccountCtrl
														.parseLoginResult(response).canLogin;
												int isAlpha = response
														.getDataJson().optInt(
																"isAlpha");
												if (isCanLogin && isAlpha == 1) {
													/*
													 * isCanLogin为true，isAlpha
													 * 为1，
													 * 跳转到阿尔法验证界面
													 */
													GlobalVars.isSmsEnabled = true;
													PageRouter
															.open("alpha_code");
												} else {
													// Both page branches set isSmsEnabled, which also
													// stops the back key from cancelling through
													// cancelLogin.
													if (!isCanLogin) {
														/*
														 * isCanLogin为false，
														 * 跳转到游戏未开放界面
														 */
														GlobalVars.isSmsEnabled = true;
														PageRouter
																.open("game_not_open");
													} else {
														// 先回调登录结果，再组建登录退出信息并回调
														ErrorHandler.notifyLoginResult(0, response.getMessage());
														// This pending error is queued and sent right after
														// the success result above, so the game first gets
														// the login result and then the -600 notice.
														ErrorHandler
																.setPendingError(
																		-600,
																		"登录退出");
														ErrorHandler.notifyPendingError();

														// The steps from here down match the tail of
														// cancelLogin: upload logs, clear the native page
														// info, turn off exit, then reset and restart asset
														// copying.
														UploadLogCtrl
																.startUpload();

														CommonService.currentNativeSourcePageInfo = null;
														GlobalVars.isExitEnabled = false;
														AssetInitializer.reset();
														RexController
																.startAssetsCopy();
													}
												}
												break;
											default:
												// Toast creation is posted to the main handler
												// because the callback's thread is not fixed by this
												// code.
												handler.post(new Runnable() {
													@Override
													public void run() {
														Toast
																.makeText(
																		activity,
																		response
																				.getMessage(),
																		Toast.LENGTH_SHORT)
																.show();
													}
												});
												break;
											}
										}

										@Override
										public void onFailure(
												final SdkResponse response) {
											// response may be null here, so both the log and the
											// toast check for it before use.
											Logger2
													.debug(
															TAG,
															"setLoginButtonClickListener",
															"登录调用失败, onError，response = "
																	+ (response != null ? response
																			.toJsonString() : null));
											// 关闭加载提示界面
											handler
													.sendEmptyMessage(MSG_HIDE_LOADING);

											// Posted after MSG_HIDE_LOADING on the same handler,
											// so the indicator is gone before the toast shows.
											handler.post(new Runnable() {
												public void run() {
													Toast
															.makeText(
																	activity,
																	(response != null) ? response
																			.getMessage()
																			: "登录调用失败!",
																	Toast.LENGTH_SHORT)
															.show();
												}
											});
										}
									});
						}
					}
				});
	}

	/**
	 * Results come back through one callback keyed by action: ACTION_SELECT carries a LoginRecord,
	 * 2 carries an Integer count, 3 carries nothing the code reads.
	 */
	private LoginHistoryDialog createAccountSelectDialog() {
		LoginHistoryDialog alertDialog = new LoginHistoryDialog(activity,
				new AccountSelectCallback<Integer>() {
					@Override
					public void onResult(Integer action, Object data) {
						switch (action) {
						case LoginHistoryDialog.ACTION_SELECT:
							// The instanceof check skips any other data type instead of throwing
							// on the cast.
							if (data instanceof LoginRecord) {
								LoginRecord ucidHistory = (LoginRecord) data;
								// 选择了帐号后同时选择相应的密码
								setUsername(ucidHistory.getAccount());
								setPassword(ucidHistory.getPassword());
							}
							break;
						// A count of 0 or 1 hides the arrow button, matching show(), which shows
						// it only when the history holds more than one record.
						case 2:
							int count = (Integer) data;
							if (count <= 1) {
								loginView.getUsernameWidget().hideRightButton();
							}
							break;
						// Clears the last saved account and both fields, so the next show() has no
						// remembered account for an empty field.
						case 3:
							// 重置
							GlobalVars.inputAccount = "";
							SdkPreference.setLastLoginUcAccount("");
							loginView.getUsernameWidget().getInputField().setText("");
							loginView.getPasswordWidget().getInputField().setText("");
							break;
						}
					}
				});
		return alertDialog;
	}

	/**
	 * 单击一键注册按钮事件监听
	 */
	private void bindRegisterButton() {
		loginView.getRegisterButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 显示加载提示界面
						handler.sendEmptyMessage(MSG_SHOW_LOADING);
						// The checkbox is read before the request, so the global matches what the
						// user chose even if registration fails.
						GlobalVars.isAutoLogin = loginView
								.getAutoLoginCheckBox().isChecked();
						// 生成 100000 到 999999 之间的随机密码
						final String password = String.valueOf(100000 + new SecureRandom()
								.nextInt(900000));
						// nextInt(900000) gives 0 to 899999, so the password runs from "100000" to
						// "999999" and is always six digits, which passes isPasswordValid.
						WidgetRequest.requestRandomPassword(password,
								new RequestCallback() {
									@Override
									public void onSuccess(SdkResponse response) {
										// 关闭加载提示界面
										handler
												.sendEmptyMessage(MSG_HIDE_LOADING);

										// onSuccess reads the data without checking the response
										// code, so every success reply counts as a completed
										// registration.
										String ucid = response.getDataJson()
												.optString("ucid");
										// 注册成功界面修改密码时使用注册返回的会话
										AccountCtrl.saveSession(response.getDataJson().optString("sid"),
												response.getDataJson().optInt("timeout"));
										// The account comes from GlobalVars.lastLoginRequest
										// rather than from this response.
										GlobalVars.account = GlobalVars.lastLoginRequest.getAccount();
										// The listener gets the ucid from the server and the
										// password made locally, since the response holds no
										// password here.
										listener.onRegistered(ucid, password);
										Logger2.debug(TAG,
												"setRegisterButtonClickListener",
												"register = "
														+ response
																.toJsonString());
									}

									@Override
									public void onFailure(
											final SdkResponse response) {
										// 关闭加载提示界面
										handler
												.sendEmptyMessage(MSG_HIDE_LOADING);

										handler.post(new Runnable() {
											public void run() {
												Toast
														.makeText(
																activity,
																(response != null) ? response
																		.getMessage()
																		: "登录调用失败!",
																Toast.LENGTH_SHORT)
														.show();
											}
										});
									}
								});
					}
				});
	}

	/**
	 * 返回键事件处理，关闭登录界面并通知取消登录
	 */
	private void cancelLogin() {
		// When isSmsEnabled is set (after forget-password or the alpha and not-open pages) back
		// presses leave the panel as it is.
		if (!GlobalVars.isSmsEnabled) {
			// 隐藏登录界面
			hide();

			// 组建取消登录信息并回调
			ErrorHandler.setPendingError(-600, "取消登录");
			// Unlike the login success path, no login result is sent before this -600 notice.
			ErrorHandler.notifyPendingError();

			UploadLogCtrl.startUpload();

			CommonService.currentNativeSourcePageInfo = null;
			GlobalVars.isExitEnabled = false;
			AssetInitializer.reset();
			RexController.startAssetsCopy();
		}
	}

	/**
	 * 密码合法性判断，密码至少6个字符
	 * 
	 * @param pwd 待检查的密码
	 * @return 合法返回 true
	 */
	private boolean isPasswordValid(String pwd) {
		// ".{6,}" counts characters of any kind, so six spaces pass; '.' does not match line
		// terminators, so a newline can make a longer string fail.
		String regex = "^.{6,}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(pwd);
		// find() with both anchors checks the whole string here, as matches() would.
		return matcher.find();
	}

	/**
	 * 显示登录界面
	 * 
	 * @return 总是返回 true
	 */
	@Override
	public boolean show() {
		// Returns true at once; the real add happens later on the main thread and may still fail.
		Logger2.debug(TAG, "showView", "显示登录控件界面。");
		handler.post(new Runnable() {
			@Override
			public void run() {
				// If already attached, the runnable does nothing, so history fill and checkbox
				// reset happen only when the view is newly added.
				if (viewAdded == false) {
					WindowManager.LayoutParams params = WindowParamsFactory
							.createDefaultParams();
					// Both coordinates must be zero or more to pin the window top-left at them; a
					// negative value in either centers it.
					if (config.x >= 0 && config.y >= 0) {
						params.gravity |= (Gravity.LEFT | Gravity.TOP);
						params.x = config.x;
						params.y = config.y;
					} else {
						params.gravity = Gravity.CENTER;
					}
					// Dims the activity behind the panel to 60 percent.
					params.flags |= (WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					params.dimAmount = 0.6f;

					// Only entry 0 of the history fills the fields, and setUsername and
					// setPassword post again, so the text appears after this runnable ends.
					ArrayList<LoginRecord> ucidHisList = AccountCtrl.getLoginHistory();
					if (ucidHisList != null && ucidHisList.size() > 0) {
						LoginRecord curAccount = ucidHisList.get(0);
						if (curAccount != null) {
							// 选择了帐号后同时选择相应的密码
							setUsername(curAccount.getAccount());
							setPassword(curAccount.getPassword());
						}
					}

					// The arrow button appears only with two or more records, since with one the
					// dialog would only offer the account already filled in.
					if (ucidHisList != null && ucidHisList.size() > 1) {
						loginView.getUsernameWidget().showRightButton();
					} else {
						loginView.getUsernameWidget().hideRightButton();
					}

					// 根据上次登录的设置信息显示自动登录选择框状态
					loginView.getAutoLoginCheckBox().setChecked(
							SdkPreference.getAutoLoginState());

					// On a failed add, viewAdded stays false so a later show() tries again, and
					// the game is told with code -600.
					try {
						getWindowManager().addView(loginView, params);
						viewAdded = true;
					} catch (Exception e) {
						Logger2.error(TAG, "removeView", "INNER", "显示登录控件界面失败。", e, 2);
						viewAdded = false;
						ErrorHandler.notifyError(-600, "登录界面添加失败！");
					}
				}
			}
		});
		// The true result only means a post was made.
		return true;
	}

	/**
	 * 移除登录界面
	 * 
	 * @return 总是返回 false
	 */
	@Override
	public boolean hide() {
		Logger2.debug(TAG, "removeView", "移除登录控件界面。");
		// Posted like show(), so a hide right after a show runs after the add, in order.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// On a failed remove, viewAdded stays true, so a later hide() tries to remove it
				// again.
				if (viewAdded) {
					try {
						getWindowManager().removeView(loginView);
						viewAdded = false;
					} catch (Exception e) {
						Logger2.error(TAG, "removeView", "INNER", "移除登录控件界面失败。", e, 2);
						viewAdded = true;
					}
				}
			}
		});
		// Always false, matching createView's return; callers should not use it.
		return false;
	}

	/**
	 * 获取用户名
	 */
	public String getUsername() {
		// Reads the live field text and overwrites the cached field, so the value set by
		// setUsername is replaced by whatever is on screen.
		username = loginView.getUsernameWidget().getInputField().getText()
				.toString();
		return username;
	}

	/**
	 * 设置用户名
	 */
	public void setUsername(final String username) {
		// The field is set at once while the text box changes only when the posted runnable runs,
		// so the two can differ for a moment.
		this.username = username;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loginView.getUsernameWidget().getInputField().setText(username);
			}
		});
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		password = loginView.getPasswordWidget().getInputField().getText()
				.toString();
		// Only whether the password is null goes to the log, never its text.
		Logger2.debug(TAG, "getPassword", "_password = " + (password != null ? "******" : null));
		return password;
	}

	/**
	 * 设置密码
	 */
	public void setPassword(final String password) {
		this.password = password;
		// Same deferred update as setUsername; the log below masks the value.
		handler.post(new Runnable() {
			@Override
			public void run() {
				loginView.getPasswordWidget().getInputField().setText(password);
			}
		});
		Logger2.debug(TAG, "setPassword", "_password = " + (this.password != null ? "******" : null));
	}

	/**
	 * 初始化配置信息
	 */
	@Override
	public boolean initConfig() {
		// Builds the default layout in fixed units for a 460 by 350 panel, then
		// config.init(activity) is called before the config is stored.
		long start = System.currentTimeMillis();
		Logger2.debug(TAG, "initConfig", "初始化界面配置信息 - 开始。");

		int loginWidgetWidth = 460;
		int loginWidgetHeight = 350;
		int loginWidgetMarginLeft;
		int loginWidgetMarginTop;

		// centerOffset is given a 480 by 800 screen when portrait and 800 by 480 when landscape,
		// together with the panel width or height.
		if (ResolutionUtil.isPortrait()) {
			loginWidgetMarginLeft = ResolutionUtil.centerOffset(480,
					loginWidgetWidth);
			loginWidgetMarginTop = ResolutionUtil.centerOffset(800,
					loginWidgetHeight);
		} else {
			loginWidgetMarginLeft = ResolutionUtil.centerOffset(800,
					loginWidgetWidth);
			loginWidgetMarginTop = ResolutionUtil.centerOffset(480,
					loginWidgetHeight);
		}
		// The config is built with -1 and -1 as its first two arguments, and all child element
		// settings are set on it after that.
		LoginLayoutWidgetConfig config = new LoginLayoutWidgetConfig(-1, -1,
				loginWidgetWidth, loginWidgetHeight, "",
				"ucgamesdk/loginwidget/images/bg.9.png");
		// logo 图片
		config.titleConfig.backgroundPath = "ucgamesdk/loginwidget/images/9g_logo.png";
		config.titleConfig.height = 86;
		config.titleConfig.width = 149;
		config.titleConfig.leftMargin = 160;
		config.titleConfig.topMargin = 5;
		// 文字区域位置、大小及颜色
		config.logoConfig.height = 40;
		config.logoConfig.width = 100;
		config.logoConfig.leftMargin = 100;
		config.logoConfig.topMargin = 5;
		config.logoConfig.textColor = "#ffffff";
		config.logoConfig.textSize = 14;// 文字大小
		// 帐号输入栏
		config.usernameInput.height = 66;// 高度
		config.usernameInput.width = 410; // 宽度
		config.usernameInput.topMargin = 86;
		config.usernameInput.backgroundColor = "#ffffff";
		config.usernameInput.backgroundPath = "ucgamesdk/loginwidget/images/input_bg.9.png";// 输入栏背景
		config.usernameInput.secondaryBackgroundPath = "ucgamesdk/loginwidget/images/input_bg.9.png";
		config.usernameInput.iconStyle.height = 60; // 图标大小
		config.usernameInput.iconStyle.width = 60;
		config.usernameInput.iconStyle.leftMargin = 2; // 图标位置
		config.usernameInput.iconStyle.topMargin = 2;
		config.usernameInput.iconStyle.bottomMargin = 2;
		config.usernameInput.iconStyle.normalImage = "ucgamesdk/loginwidget/images/input_icon_posenal.9.png";// 图标图片
		config.usernameInput.inputStyle.height = 60;// 输入框高度
		config.usernameInput.inputStyle.width = 371;
		config.usernameInput.inputStyle.textColor = "#ff000000";
		config.usernameInput.inputStyle.textSize = 17;
		config.usernameInput.inputStyle.hint = "UC账号/手机号/邮箱";// 提示文字
		config.usernameInput.inputStyle.leftMargin = 5;
		config.usernameInput.inputStyle.hintColor = "#66ffffff";
		// 箭头图标
		config.usernameInput.buttonStyle.normalImage = "ucgamesdk/loginwidget/images/input_icon_Arrow.9.png";// 箭头图片
		config.usernameInput.buttonStyle.pressedImage = "ucgamesdk/loginwidget/images/input_icon_Arrow.9.png";// 箭头按状态变化图片
		config.usernameInput.buttonStyle.width = 80;// 箭头宽度
		config.usernameInput.buttonStyle.height = 66;
		config.usernameInput.buttonStyle.textColor = "#ffffffff";// 箭头文字颜色
		config.usernameInput.buttonStyle.text = "";// 箭头文字
		config.usernameInput.buttonStyle.textSize = 14;// 箭头文字大小

		// 密码输入栏
		config.passwordInput.height = 66;// 高度
		config.passwordInput.width = 410;
		config.passwordInput.topMargin = 158;
		config.passwordInput.backgroundColor = "#ffffff";
		config.passwordInput.backgroundPath = "ucgamesdk/loginwidget/images/input_bg.9.png";// 输入栏背景
		config.passwordInput.secondaryBackgroundPath = "ucgamesdk/loginwidget/images/input_bg.9.png";
		config.passwordInput.iconStyle.height = 60; // 图标大小
		config.passwordInput.iconStyle.width = 60;
		config.passwordInput.iconStyle.leftMargin = 2; // 图标位置
		config.passwordInput.iconStyle.topMargin = 2;
		config.passwordInput.iconStyle.bottomMargin = 2;
		config.passwordInput.iconStyle.normalImage = "ucgamesdk/loginwidget/images/input_icon_password.9.png";// 图标图片
		config.passwordInput.inputStyle.height = 60;// 输入框高度
		config.passwordInput.inputStyle.width = 371;
		config.passwordInput.inputStyle.textColor = "#ff000000";
		config.passwordInput.inputStyle.textSize = 17;
		config.passwordInput.inputStyle.hint = "输入密码";// 提示文字
		config.passwordInput.buttonStyle.normalImage = "ucgamesdk/loginwidget/images/btn_white.9.png";
		config.passwordInput.buttonStyle.pressedImage = "ucgamesdk/loginwidget/images/btn_white_press.9.png";
		config.passwordInput.buttonStyle.width = 60;// 按钮宽度
		config.passwordInput.buttonStyle.height = 66;
		config.passwordInput.buttonStyle.textColor = "#ffffffff";// 按钮文字颜色
		config.passwordInput.buttonStyle.text = "按钮";// 按钮文字
		config.passwordInput.buttonStyle.textSize = 14;// 按钮文字大小

		// 一键注册按钮
		config.registerButton.width = 200;
		config.registerButton.height = 60;
		config.registerButton.backgroundPath = "ucgamesdk/loginwidget/images/btn_black.9.png";
		config.registerButton.secondaryBackgroundPath = "ucgamesdk/loginwidget/images/btn_black_press.9.png";
		config.registerButton.topMargin = 270;
		config.registerButton.leftMargin = 25;
		config.registerButton.textColor = "#ffffff";
		config.registerButton.text = "一键注册";
		config.registerButton.textSize = 18;
		// 登录按钮，包括9个参数。
		config.loginButton.width = 200;
		config.loginButton.height = 60;
		config.loginButton.backgroundPath = "ucgamesdk/loginwidget/images/btn_orange.9.png";
		config.loginButton.secondaryBackgroundPath = "ucgamesdk/loginwidget/images/btn_orange_press.9.png";
		config.loginButton.topMargin = 270;
		config.loginButton.rightMargin = 25;
		config.loginButton.textColor = "#ffffffff";
		config.loginButton.text = "登录";// 按钮文字
		config.loginButton.textSize = 18;// 按钮文字大小
		// 自动登录选择框
		config.checkbox.text = "自动登录";// 文字
		config.checkbox.textColor = "#a0ffffff";
		config.checkbox.secondaryTextColor = "#ffffffff";
		config.checkbox.textSize = 18; // 文字大小
		config.checkbox.topMargin = 235;
		config.checkbox.leftMargin = 35;
		config.checkbox.width = 28; // 按钮大小
		config.checkbox.height = 28;
		config.checkbox.normalImage = "ucgamesdk/loginwidget/images/icon_check.png";
		config.checkbox.pressedImage = "ucgamesdk/loginwidget/images/icon_check_press.png";

		// 忘记密码文字
		config.forgetPasswordConfig.textColor = "#a0ffffff";
		config.forgetPasswordConfig.secondaryTextColor = "#ffffffff";
		config.forgetPasswordConfig.textSize = 18; // 文字大小
		config.forgetPasswordConfig.rightMargin = 35;
		config.forgetPasswordConfig.topMargin = 236;
		config.forgetPasswordConfig.text = "忘记密码或账号？";// 文字

		// Called only after every field above is set, so init sees the full layout; the default
		// config is stored only after init returns.
		config.init(activity);
		this.config = config;
		long end = System.currentTimeMillis();
		Logger2.debug(TAG, "initConfig", "初始化界面配置信息 - 结束。共耗时： "
				+ ((end - start) / 1000f) + " ms");
		return true;
	}
	
	/**
	 * The one callback the owner must supply; it gets the new account id and the generated
	 * six-digit password after a register request succeeds.
	 */
	public static interface LoginListener {
		public void onRegistered(String username, String password);
	}
}
