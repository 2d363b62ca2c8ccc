package cn.uc.gamesdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.PlatformCtrl;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.PageRouter;
import cn.uc.gamesdk.view.SimpleButton;
import cn.uc.gamesdk.view.SdkWebActivity;
import cn.uc.gamesdk.view.menu.MenuItemView;

/** 游戏打开SDK页面、会话过期、页面导航栏与底部标签：经由真实的 SdkWebActivity */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
	static final String UI = "file:///android_asset/ucgamesdk/ui/sdkui/";
	private SdkServerStub stub;
	private ActivityController<SdkWebActivity> page;

	@Before
	public void start() throws Exception {
		stub = TestEnv.start(null);
		GlobalVars.isGuest = false;
		GlobalVars.isInitSuccess = false;
	}

	@After
	public void stop() {
		stub.stop();
	}

	/** 页面最后加载的url（等待加载） */
	static String url(SdkWebActivity a) {
		TestEnv.await(() -> a.webView != null && shadowOf(a.webView).getLastLoadedUrl() != null, 10000);
		return shadowOf(a.webView).getLastLoadedUrl();
	}

	/**
	 * 模拟 WebView 加载完最后的url（Robolectric 只记录url）：进入页面历史，回调 onPageStarted/onPageFinished，
	 * 等待导航配置应用。真实 WebView 的 clearHistory 保留当前页，Robolectric 的连当前页也清掉：补回。
	 */
	static void pageLoaded(SdkWebActivity a) {
		ShadowWebView web = shadowOf(a.webView);
		String url = web.getLastLoadedUrl();
		web.pushEntryToHistory(url);
		web.getWebViewClient().onPageStarted(a.webView, url, null);
		web.getWebViewClient().onPageFinished(a.webView, url);
		if (a.webView.copyBackForwardList().getSize() == 0) {
			web.pushEntryToHistory(url);
		}
		long end = System.currentTimeMillis() + 500; // 导航配置在 ThreadPool 读取后回到UI线程应用
		TestEnv.await(() -> System.currentTimeMillis() > end, 5000);
	}

	@Test
	public void openPageForBusiness() {
		TestEnv.Calls<String> early = new TestEnv.Calls<String>();
		assertFalse(PlatformCtrl.enterBusiness("agreement", early));
		assertEquals(-10, (int) early.awaitCount(1).codes.get(0));
		TestEnv.init();
		TestEnv.Calls<String> unknown = new TestEnv.Calls<String>();
		assertFalse(PlatformCtrl.enterBusiness("nosuch", unknown));
		assertEquals(-2, (int) unknown.awaitCount(1).codes.get(0));

		TestEnv.Calls<String> listener = new TestEnv.Calls<String>();
		assertTrue(PlatformCtrl.enterBusiness("agreement", listener));
		PlatformCtrl.openPage("agreement", "h1", "a=1", "协议");
		page = TestEnv.startPage();
		assertEquals(UI + "agreement/index.html?a=1#!h1", url(page.get()));
		page.get().finish();
		assertEquals("[0]", listener.awaitCount(1).codes.toString());
	}

	@Test
	public void openUserCenterAsGuest() {
		TestEnv.init();
		GlobalVars.isGuest = true;
		TestEnv.Calls<String> userCenter = new TestEnv.Calls<String>().register("userCenter");
		PlatformCtrl.openUserCenter("我的");
		page = TestEnv.startPage();
		assertEquals(UI + "user/index.html?title=%E6%88%91%E7%9A%84&redirectUrl="
				+ "file%3A%2F%2F%2Fandroid_asset%2Fucgamesdk%2Fui%2Fsdkui%2Fuser_center%2Findex.html#!user/regActivatePlf",
				url(page.get()));
		page.get().finish();
		assertEquals("[0]", userCenter.awaitCount(1).codes.toString());

		// 游客打开需登录的业务：同样经由激活页面，退出时回调该业务的监听器
		TestEnv.Calls<String> listener = new TestEnv.Calls<String>();
		assertTrue(PlatformCtrl.enterBusiness("user_center", listener));
		PlatformCtrl.openPage("user_center", "h2", "", "");
		page = TestEnv.startPage();
		assertTrue(url(page.get()).startsWith(UI + "user/index.html?&redirectUrl="));
		page.get().finish();
		assertEquals("[0]", listener.awaitCount(1).codes.toString());
	}

	@Test
	public void sessionExpiryOpensLogin() {
		TestEnv.init();
		PageRouter.open("agreement");
		page = TestEnv.startPage();
		url(page.get());
		GlobalVars.sessionToken = "sid-gone";
		page.get().bridgeHelper.exec("SdkServerService", "callSdkServer", "{\"service\":\"pay.page.wap.create\",\"data\":{}}", "p1");
		ShadowWebView web = shadowOf(page.get().webView);
		TestEnv.await(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("\"p1\""), 10000);
		assertTrue(web.getLastEvaluatedJavascript().contains("\"code\":11"));
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("login", login.getStringExtra("h5EntryKey"));

		TestEnv.Calls<String> loginListener = new TestEnv.Calls<String>().register("login");
		page.newIntent(login);
		assertEquals(UI + "login/index.html", url(page.get()));
		page.get().finish();
		assertEquals("[-600]", loginListener.awaitCount(1).codes.toString());
	}

	@Test
	public void pageChrome() {
		TestEnv.init();
		TestEnv.Calls<String> userCenter = new TestEnv.Calls<String>().register("userCenter");
		PlatformCtrl.openUserCenter("");
		page = TestEnv.startPage();
		SdkWebActivity a = page.get();
		ShadowWebView web = shadowOf(a.webView);
		assertEquals(UI + "user_center/index.html", url(a));
		pageLoaded(a);
		List<SimpleButton> buttons = TestEnv.views(a.getWindow().getDecorView(), SimpleButton.class);
		SimpleButton backPage = buttons.get(0), backGame = buttons.get(1);
		View topBar = (View) backPage.getParent();
		// tb_ui_config.json 的 default：显示顶部栏与“返回游戏”，没有页面历史时不显示“后退”
		assertEquals(View.VISIBLE, topBar.getVisibility());
		assertEquals(View.VISIBLE, backGame.getVisibility());
		assertEquals(View.GONE, backPage.getVisibility());
		assertTrue(web.getLastEvaluatedJavascript().contains("topBarChanged"));

		// 页面历史：页面跳到第二页后“后退”可用，按钮与返回键都后退一页
		a.loadUrl(UI + "user_center/index.html#!detail");
		pageLoaded(a);
		assertEquals(View.VISIBLE, backPage.getVisibility());
		backPage.performClick();
		assertEquals(1, web.getGoBackInvocations());
		a.loadUrl(UI + "user_center/index.html#!detail");
		pageLoaded(a);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(2, web.getGoBackInvocations());
		assertFalse(a.isFinishing());

		// 页面通过 setNativeUIStyle 改标题与按钮动作：点击时页面收到 bridgeTopBtnClicked
		a.bridgeHelper.exec("CommonService", "setNativeUIStyle", "{\"topBar\":{\"text\":\"标题\",\"backgroundColor\":\"#112233\"},"
				+ "\"topBarBtnBackGame\":{\"text\":\"关闭\",\"btnAction\":\"close\"}}", "s1");
		List<TextView> texts = TestEnv.views(topBar, TextView.class);
		assertEquals("标题", texts.get(2).getText().toString());
		assertEquals("关闭", backGame.getText().toString());
		backGame.performClick();
		assertTrue(web.getLastEvaluatedJavascript().contains("bridgeTopBtnClicked', { action : 'close'"));
		assertFalse(a.isFinishing());

		// “返回游戏”关闭页面，用户中心的监听器收到 0
		a.bridgeHelper.exec("CommonService", "setNativeUIStyle", "{\"topBarBtnBackGame\":{\"btnAction\":\"backGame\"}}", "s2");
		backGame.performClick();
		assertTrue(a.isFinishing());
		assertEquals("[0]", userCenter.awaitCount(1).codes.toString());
	}

	@Test
	public void bottomTabs() {
		TestEnv.init();
		PlatformCtrl.openUserCenter("");
		page = TestEnv.startPage();
		SdkWebActivity a = page.get();
		url(a);
		pageLoaded(a);
		View bar = a.findViewById(2296136);
		List<MenuItemView> tabs = TestEnv.views(bar, MenuItemView.class);
		// bottom_bar.json：用户中心与账号页显示底部栏，两个标签
		TestEnv.await(() -> bar.getVisibility() == View.VISIBLE, 5000);
		assertEquals(2, tabs.size());

		tabs.get(1).performClick();
		Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("user", tab.getStringExtra("h5EntryKey"));
		page.newIntent(tab);
		TestEnv.await(() -> tabs.get(1).isSelected(), 5000);
		assertFalse(tabs.get(0).isSelected());
		assertEquals(UI + "user/index.html", url(a));
		// 切换标签后，下一次页面加载清除页面历史：不能后退到上一个标签
		pageLoaded(a);
		assertFalse(a.hasBackHistory());
	}

	@Test
	public void orientationRule() {
		// 横屏游戏：orient_change.ini 列出的页面随游戏横屏，其余页面竖屏
		GlobalVars.orientation = UCOrientation.LANDSCAPE;
		TestEnv.init();
		PageRouter.open("pay");
		page = TestEnv.startPage();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.get().getRequestedOrientation());
		PageRouter.open("agreement");
		page = TestEnv.startPage();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.get().getRequestedOrientation());
	}
}
