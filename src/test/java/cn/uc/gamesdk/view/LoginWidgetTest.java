package cn.uc.gamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.bridge.BridgeHelper;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.control.PlatformCtrl;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.model.AutoLoginInfo;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.controller.login.LoginWidgetCtrl;
import cn.uc.gamesdk.view.loginwidget.LoginWidget;
import cn.uc.gamesdk.view.loginwidget.RegisterSuccessWidget;
import cn.uc.gamesdk.view.widget.LoginWidgetManager;

/** 控件模式下，游戏 Activity 之上的原生登录面板，对着替身服务器 */
@RunWith(RobolectricTestRunner.class)
public class LoginWidgetTest {
	private SdkServerStub stub;
	private Activity game;
	private TestEnv.Calls<String> login;

	@Before
	public void setUp() throws Exception {
		stub = TestEnv.start(null);
		stub.clientConfig.put("loginUISwitchByUC", 2); // UCLoginFaceType.USE_WIDGET
		game = Robolectric.buildActivity(Activity.class).setup().get();
		GlobalVars.mainActivity = game;
		TestEnv.init();
		login = new TestEnv.Calls<String>();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/** 游戏登录：打开 H5 登录页，控件模式下页面跳到原生面板 */
	private LoginWidget gameLogin(String ucid) throws Exception {
		PlatformCtrl.enterBusiness("login", login);
		PlatformCtrl.openPage("login", "", "", "");
		SdkWebActivity page = startPage();
		assertEquals("loginwidget", new JSONObject(exec(page, "CommonService", "getSdkInfo", "{}"))
				.getJSONObject("message").getJSONObject("data").getString("uiStyle"));
		jumpToWidget(page, ucid);
		return await(LoginWidget.class);
	}

	/** 页面的 jumpToLoginWidget，等页面关闭 */
	private static void jumpToWidget(SdkWebActivity page, String ucid) {
		exec(page, "LoginService", "jumpToLoginWidget",
				"{\"uiBusiness\":\"loginWidget\",\"data\":{\"ucid\":\"" + ucid + "\"}}");
		TestEnv.await(page::isFinishing, 10000);
	}

	private static SdkWebActivity startPage() {
		SdkWebActivity page = TestEnv.startPage().get();
		TestEnv.await(() -> web(page) != null && shadowOf(web(page)).getLastLoadedUrl() != null, 10000);
		return page;
	}

	private static Intent nextPage() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String exec(SdkWebActivity page, String service, String action, String args) {
		return ((BridgeHelper) shadowOf(web(page)).getJavascriptInterface("ucgamesdk")).exec(service, action, args,
				"cb1");
	}

	private static WebView web(Activity a) {
		return TestEnv.find(a.getWindow().getDecorView(), WebView.class);
	}

	/** 游戏 Activity 的窗口中的某个面板（没有时为 null） */
	private <T extends View> T shown(Class<T> type) {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	private <T extends View> T await(Class<T> type) {
		TestEnv.await(() -> shown(type) != null, 10000);
		return shown(type);
	}

	private void awaitGone(Class<? extends View> type) {
		TestEnv.await(() -> shown(type) == null, 10000);
	}

	private static void awaitText(EditText e, String text) {
		TestEnv.await(() -> text.equals(e.getText().toString()), 10000);
	}

	/** 让迟到的回调有机会到达 */
	private static void settle() throws InterruptedException {
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logInOnPanel() throws Exception {
		stub.addAccount("alice", "secret1");
		LoginWidget panel = gameLogin("alice");
		EditText pwd = panel.getPasswordWidget().getInputField();
		awaitText(panel.getUsernameWidget().getInputField(), "alice");

		panel.getLoginButton().performClick();
		TestEnv.await(() -> ShadowToast.showedToast("密码错误！"), 5000);
		pwd.setText("wrong12");
		panel.getLoginButton().performClick();
		TestEnv.await(() -> ShadowToast.showedToast("密码错误"), 10000);
		assertNotNull(shown(LoginWidget.class));
		assertTrue(login.codes.isEmpty());

		pwd.setText("secret1");
		panel.getLoginButton().performClick();
		login.awaitCount(1);
		awaitGone(LoginWidget.class);
		settle();
		// 登录页跳到面板时、面板登录成功后都不再发出 -600
		assertEquals(Arrays.asList(0), login.codes);
		assertEquals("alice", GlobalVars.account);
	}

	@Test
	public void lastAccountPrefilledAndHistoryDropdown() throws Exception {
		stub.addAccount("bob", "bobpass1");
		stub.addAccount("alice", "alicepw1");
		AccountCtrl.login("bob", "bobpass1");
		Thread.sleep(5);
		AccountCtrl.login("alice", "alicepw1");
		AutoLoginInfo old = new AutoLoginInfo();
		old.setUsername("bob");
		old.setPassword("bobpass1");
		DaoFactory.getAccountHistoryDao().addAccount(old);
		assertEquals(1, DaoFactory.getAccountHistoryDao().getAccounts().size());

		LoginWidgetManager.getInstance(game).showLoginWidget();
		LoginWidget panel = await(LoginWidget.class);
		EditText account = panel.getUsernameWidget().getInputField();
		EditText pwd = panel.getPasswordWidget().getInputField();
		awaitText(account, "alice");
		awaitText(pwd, "alicepw1");
		Button dropdown = panel.getUsernameWidget().getRightButton();
		assertEquals(View.VISIBLE, dropdown.getVisibility());

		// 选择历史账号：填入账号和保存的密码
		ListView list = openDropdown(dropdown);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		awaitText(account, "bob");
		awaitText(pwd, "bobpass1");

		// 删除：两处存储都删去；列表空时隐藏下拉按钮；删去正显示的账号时清空输入
		list = openDropdown(dropdown);
		deleteFirst(list);
		deleteFirst(list);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AccountCtrl.getLoginHistory().isEmpty());
		assertTrue(DaoFactory.getAccountHistoryDao().getAccounts().isEmpty());
		assertEquals(View.GONE, dropdown.getVisibility());
		assertEquals("", account.getText().toString());
		assertEquals("", pwd.getText().toString());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	private static ListView openDropdown(Button dropdown) {
		dropdown.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return TestEnv.find(d.getWindow().getDecorView(), ListView.class);
	}

	/** 点列表第一行的删除图标 */
	private static void deleteFirst(ListView list) {
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		row.findViewById(1).performClick();
	}

	@Test
	public void oneTapRegisterThenSwitchAccountAndLogInNow() throws Exception {
		LoginWidget panel = gameLogin("");
		RegisterSuccessWidget reg = register(panel);
		// 没有背景的面板和控件也绘制描边和填充；注册成功界面可换字体
		for (View v : new View[] { panel, panel.getAutoLoginCheckBox(), panel.getUsernameWidget(), reg }) {
			assertFalse(v.willNotDraw());
		}
		reg.applyFont("ucgamesdk/none.ttf");

		// 切换账号：回到登录界面
		reg.getChangeAccountText().performClick();
		await(LoginWidget.class);
		awaitGone(RegisterSuccessWidget.class);

		// 再注册一个，立即登录
		reg = register(panel);
		String ucid = reg.getUsernameWidget().getInputField().getText().toString();
		reg.getLoginButton().performClick();
		login.awaitCount(1);
		awaitGone(RegisterSuccessWidget.class);
		settle();
		assertEquals(Arrays.asList(0), login.codes);
		assertEquals(ucid, String.valueOf(GlobalVars.ucid));
	}

	/** 一键注册：随机6位密码，注册成功界面显示新账号和密码 */
	private RegisterSuccessWidget register(LoginWidget panel) {
		int before = stub.requests.size();
		panel.getRegisterButton().performClick();
		RegisterSuccessWidget reg = await(RegisterSuccessWidget.class);
		awaitGone(LoginWidget.class);
		String pwd = GlobalVars.randomPassword;
		assertTrue(pwd, pwd.matches("\\d{6}"));
		assertTrue(stub.requests.size() > before);
		EditText account = reg.getUsernameWidget().getInputField();
		TestEnv.await(() -> pwd.equals(stub.password(account.getText().toString())), 10000);
		awaitText(reg.getPasswordWidget().getInputField(), pwd + "(随机密码)");
		return reg;
	}

	@Test
	public void changeRandomPasswordThenLogIn() throws Exception {
		// 之前登录过并记住密码的账号，其保存的密码不受新账号改密码影响
		stub.addAccount("alice", "secret1");
		AccountCtrl.login("alice", "secret1");
		RegisterSuccessWidget reg = register(gameLogin(""));
		String ucid = reg.getUsernameWidget().getInputField().getText().toString();
		Button modify = reg.getPasswordWidget().getButton();
		assertEquals("修改", modify.getText().toString());
		modify.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText pwd = reg.getPasswordWidget().getInputField();
		assertEquals("", pwd.getText().toString());
		assertEquals("保存密码并登录", reg.getLoginButton().getText().toString());

		pwd.setText("12345");
		reg.getLoginButton().performClick();
		TestEnv.await(() -> ShadowToast.showedToast("请输入6-20位字母或数字密码"), 5000);
		pwd.setText("newpass1");
		reg.getLoginButton().performClick();
		login.awaitCount(1);
		awaitGone(RegisterSuccessWidget.class);
		assertEquals("newpass1", stub.password(ucid));
		assertEquals(Arrays.asList(0), login.codes);
		assertEquals("secret1", AccountCtrl.getSavedPassword("alice", 0));
	}

	@Test
	public void panelOpensItsH5Pages() throws Exception {
		// 忘记密码 → 找回密码页 → 页面跳回面板并填入账号
		LoginWidget panel = gameLogin("");
		panel.getForgetPasswordText().performClick();
		SdkWebActivity forget = startPage();
		assertEquals("forget_pwd", forget.uiBusiness);
		jumpToWidget(forget, "carol");
		awaitText(panel.getUsernameWidget().getInputField(), "carol");
		assertNotNull(shown(LoginWidget.class));

		// 阿尔法测试账号 → alpha_code；游戏未开放 → game_not_open
		stub.addAccount("carol", "carolpw1");
		stub.loginExtra.put("carol", Collections.<String, Object>singletonMap("isAlpha", 1));
		assertEquals("alpha_code", logInTo(panel, "carol", "carolpw1"));
		stub.addAccount("dave", "davepw12");
		stub.loginExtra.put("dave", Collections.<String, Object>singletonMap("openTestGame", 0));
		assertEquals("game_not_open", logInTo(gameLogin("dave"), "dave", "davepw12"));

		// 注册成功界面的服务条款 → agreement
		register(gameLogin("")).getLicenceText().performClick();
		assertEquals("agreement", nextPage().getStringExtra("uiBusiness"));
	}

	/** 面板上登录，返回面板关闭后打开的页面 */
	private String logInTo(LoginWidget panel, String account, String password) {
		panel.getUsernameWidget().getInputField().setText(account);
		panel.getPasswordWidget().getInputField().setText(password);
		panel.getLoginButton().performClick();
		awaitGone(LoginWidget.class);
		Intent[] next = new Intent[1];
		TestEnv.await(() -> (next[0] = nextPage()) != null, 10000);
		return next[0].getStringExtra("uiBusiness");
	}

	@Test
	public void backKeyCancelsOnce() throws Exception {
		LoginWidget panel = gameLogin("alice");
		EditText field = panel.getPasswordWidget().getInputField();
		// 按下与抬起在面板移出窗口前都送到输入栏
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		awaitGone(LoginWidget.class);
		assertNull(field.getWindowToken());
		settle();
		assertEquals(Arrays.asList(-600), login.codes);
		assertEquals("取消登录", login.data.get(0));

		// 页面跳转时没有账号：不显示面板，页面关闭报告登录退出
		PlatformCtrl.enterBusiness("login", login);
		PlatformCtrl.openPage("login", "", "", "");
		SdkWebActivity page = startPage();
		exec(page, "LoginService", "jumpToLoginWidget", "{\"uiBusiness\":\"loginWidget\"}");
		login.awaitCount(2);
		assertEquals(Arrays.asList(-600, -600), login.codes);
		assertEquals("登录退出", login.data.get(1));
		assertNull(shown(LoginWidget.class));
	}

	@Test
	public void ctrlReadsTypedTextAndFailedRegisterKeepsNoPassword() throws Exception {
		LoginWidgetCtrl ctrl = new LoginWidgetCtrl(game, null, null);
		ctrl.show();
		LoginWidget panel = await(LoginWidget.class);
		// 取到的是刚输入的内容
		panel.getPasswordWidget().getInputField().setText("erinpw1");
		assertEquals("erinpw1", ctrl.getPassword());

		// 一键注册失败：不记下随机密码
		GlobalVars.isRandomPassword = false;
		GlobalVars.randomPassword = "";
		UrlConfig.putScopeUrl("ucid", "http://127.0.0.1:1/cs/data/host/");
		panel.getRegisterButton().performClick();
		TestEnv.await(() -> ShadowToast.showedToast("网络异常"), 10000);
		assertFalse(GlobalVars.isRandomPassword);
		assertEquals("", GlobalVars.randomPassword);

		panel.getUsernameWidget().getInputField().setText("erin");
		assertEquals("erin", ctrl.getUsername());
	}
}
