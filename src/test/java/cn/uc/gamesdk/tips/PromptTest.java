package cn.uc.gamesdk.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.control.LoginGuestCtrl;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.tip.PromptTip;

/** 自动登录时的欢迎提示：登录中、欢迎回来、“取消登录” */
@RunWith(RobolectricTestRunner.class)
public class PromptTest {
	private SdkServerStub stub;
	private TestEnv.Calls<String> guest;

	@Before
	public void setUp() throws Exception {
		GlobalVars.mainActivity = Robolectric.buildActivity(Activity.class).setup().get();
		stub = TestEnv.start(null);
		GlobalVars.gameParamInfo.setFeatureSwitch(new FeatureSwitch(true, true));
		stub.clientConfig.put("getTipsInfoTime", 1);
		TestEnv.init();
		// 等本次替身服务器的 system.config 生效
		TestEnv.await(() -> GlobalVars.tipsFetchDelay == 1 && UrlConfig.getServiceUrl("ucid.user.login").startsWith(stub.baseUrl()), 10000);
		// 上次登录并记住了密码的账号
		stub.addAccount("alice", "pw");
		assertTrue(AccountCtrl.login("alice", "pw").isSuccess());
		AccountCtrl.logout();
		guest = new TestEnv.Calls<String>().register("loginGuest");
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private static String text(View prompt) {
		return ((TextView) ((PromptTip) prompt).getChildAt(1)).getText().toString();
	}

	@Test
	public void welcomePromptDuringAutoLoginAndItsCancelButtonLogsOut() throws Exception {
		LoginGuestCtrl.loginGuest();
		// 登录请求发出时（主线程尚未处理结果）提示“正在登录”
		long end = System.currentTimeMillis() + 10000;
		while (TestEnv.requestCount(stub, "ucid.user.login") < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(TipBase.tipView instanceof PromptTip);
		assertEquals("正在登录：alice", text(TipBase.tipView));

		assertEquals(Arrays.asList(-801), guest.awaitCount(1).codes);
		PromptTip prompt = TestEnv.windowViews(PromptTip.class).get(0);
		assertEquals("alice，欢迎回来！", text(prompt));

		Button cancel = (Button) prompt.getChildAt(2);
		assertEquals("取消登录", cancel.getText().toString());
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		TestEnv.awaitClock(() -> TestEnv.windowViews(PromptTip.class).isEmpty(), 1000);
		assertEquals("", GlobalVars.sessionToken);
		// 提示已停用：登录后排定的拉取不再发生
		TestEnv.pass(2500);
		assertNull(stub.lastRequest("msg.tips.list"));
	}

	@Test
	public void wrongSavedPasswordDismissesPromptAndForgetsAccount() throws Exception {
		stub.addAccount("alice", "changed");
		LoginGuestCtrl.loginGuest();
		assertEquals(Arrays.asList(-800), guest.awaitCount(1).codes);
		assertTrue(TestEnv.windowViews(PromptTip.class).isEmpty());
		assertNull(TipBase.tipView);
		assertEquals("", SdkPreference.getLastLoginUcAccount());
	}
}
