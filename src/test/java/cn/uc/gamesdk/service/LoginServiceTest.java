package cn.uc.gamesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.UCBindGuestResult;
import cn.uc.gamesdk.bridge.BridgeHelper;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.common.LoginRegistry;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.PageRouter;
import cn.uc.gamesdk.view.SdkWebActivity;

/** 登录页面通过桥接（exec，与页面的调用相同）完成的账号业务，对着替身服务器 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
	private SdkServerStub stub;
	private ActivityController<SdkWebActivity> page;
	private ShadowWebView web;
	private BridgeHelper bridge;
	private int ids;

	@Before
	public void setUp() throws Exception {
		stub = TestEnv.start(null);
		LoginRegistry.setGameUserLogin(null);
		LoginRegistry.setUcBindGuest(null);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	@Test
	public void h5LoginNotifiesGameOnceAndRecordsHistory() throws Exception {
		stub.addAccount("alice", "pw1");
		TestEnv.Calls<String> login = new TestEnv.Calls<String>().register("login");
		open("login");
		JSONObject bad = call("login", "{account:'alice',password:'nope',accountType:0,rememberPassword:true}");
		assertEquals(SdkServerStub.WRONG_PASSWORD, bad.getInt("code"));
		assertEquals("密码错误", bad.getString("msg"));
		JSONObject ok = call("login", "{account:'alice',password:'pw1',accountType:0,rememberPassword:true}");
		assertTrue(ok.getBoolean("success"));
		assertEquals(ok.getJSONObject("data").getString("sid"), GlobalVars.sessionToken);
		call("loginNotifyCp", "{code:1,msg:'登录成功'}");
		assertEquals("alice", history(0).get(0).getString("account"));
		assertEquals("pw1", history(0).get(0).getString("password"));
		close();
		assertEquals(List.of(0), login.codes);

		// 没有结果就关闭登录页面：-600，只一次
		open("login");
		call("login", "{account:'alice',password:'nope',accountType:0,rememberPassword:true}");
		close();
		assertEquals(List.of(0, -600), login.codes);
	}

	@Test
	public void registerLoginAndChangePassword() throws Exception {
		open("login");
		assertTrue(call("register", "{name:'bob',password:'old1',nickName:'',email:'',mobile:''}").getBoolean("success"));
		JSONObject taken = call("register", "{name:'bob',password:'other',nickName:'',email:'',mobile:''}");
		assertFalse(taken.getBoolean("success"));
		assertEquals("账号已存在", taken.getString("msg"));
		assertEquals("old1", stub.password("bob"));
		GlobalVars.sessionToken = "";
		call("doLoginForRegister", "{}");
		assertTrue(GlobalVars.sessionToken.startsWith("sid"));
		assertEquals("bob", GlobalVars.account);

		JSONObject wrong = call("changePassword", "{oldPassword:'bad',password:'new1'}");
		assertEquals(SdkServerStub.WRONG_PASSWORD, wrong.getInt("code"));
		assertTrue(call("changePassword", "{oldPassword:'old1',password:'new1'}").getBoolean("success"));
		assertEquals("new1", history(0).get(0).getString("password"));
		assertFalse(call("login", "{account:'bob',password:'old1',accountType:0,rememberPassword:true}").getBoolean("success"));
		assertTrue(call("login", "{account:'bob',password:'new1',accountType:0,rememberPassword:true}").getBoolean("success"));
	}

	@Test
	public void loginHistoryForUcAndGameAccounts() throws Exception {
		stub.addAccount("carol", "c1");
		stub.addAccount("dave", "d1");
		stub.addAccount("g1", "x1");
		open("login");
		int count = call("getUCIDLoginHistoryCount", "{}").getJSONObject("data").getInt("count");
		call("login", "{account:'carol',password:'c1',accountType:0,rememberPassword:true}");
		call("login", "{account:'dave',password:'d1',accountType:0,rememberPassword:false}");
		call("login", "{account:'g1',password:'x1',accountType:1,rememberPassword:true}");

		List<JSONObject> uc = history(0);
		assertEquals("dave", uc.get(0).getString("account"));
		assertEquals("", uc.get(0).getString("password"));
		assertEquals("carol", uc.get(1).getString("account"));
		assertEquals("c1", uc.get(1).getString("password"));
		assertEquals(uc.toString(), list(call("getLoginHistoryWithGame", "{accountType:0}")).toString());
		assertEquals(uc.toString(), list(call("getLoginHistoryWithGameSync", "{accountType:0}")).toString());
		assertEquals(count + 2, call("getUCIDLoginHistoryCount", "{}").getJSONObject("data").getInt("count"));
		List<JSONObject> game = list(call("getLoginHistoryWithGameSync", "{accountType:1}"));
		assertEquals("g1", game.get(0).getString("account"));
		assertEquals("x1", game.get(0).getString("password"));

		call("deleteLoginHistory", "{accountType:0,account:'dave'}");
		call("deleteLoginHistory", "{accountType:1,account:'g1'}");
		assertEquals(count + 1, call("getUCIDLoginHistoryCount", "{}").getJSONObject("data").getInt("count"));
		assertEquals("carol", history(0).get(0).getString("account"));
		assertTrue(history(1).stream().noneMatch(h -> h.optString("account").equals("g1")));
		assertFalse(call("deleteLoginHistory", "{accountType:2,account:'x'}").getBoolean("success"));
	}

	@Test
	public void logoutClearsSessionAndNextCallNeedsLogin() throws Exception {
		stub.addAccount("erin", "e1");
		TestEnv.Calls<String> logout = new TestEnv.Calls<String>().register("logout");
		open("login");
		call("login", "{account:'erin',password:'e1',accountType:0,rememberPassword:true}");
		call("logout", "{}");
		assertEquals("", GlobalVars.sessionToken);
		call("logoutNotifyCp", "{code:1}");
		assertEquals(List.of(0), logout.awaitCount(1).codes);
		assertEquals(0, GlobalVars.ucid);

		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertEquals(SdkServerStub.RELOGIN, call("changePassword", "{oldPassword:'e1',password:'e2'}").getInt("code"));
		TestEnv.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		assertEquals("login", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getStringExtra("uiBusiness"));
	}

	@Test
	public void gameAccountLoginAndGuestBinding() throws Exception {
		stub.addAccount("g2", "x2");
		stub.addAccount("frank", "f1");
		open("login");
		assertFalse(call("getLoginConfig", "{}").getJSONObject("data").getBoolean("allowGameLogin"));
		LoginRegistry.setGameUserLogin(new IGameUserLogin() {
		});
		assertTrue(call("getLoginConfig", "{}").getJSONObject("data").getBoolean("allowGameLogin"));
		assertTrue(call("login", "{account:'g2',password:'x2',accountType:1,rememberPassword:true}").getBoolean("success"));
		assertEquals(1, call("getLoginConfig", "{}").getJSONObject("data").getInt("lastAccountType"));
		close();

		List<String> bound = new ArrayList<String>();
		LoginRegistry.setUcBindGuest(sid -> {
			bound.add(sid);
			return new UCBindGuestResult(bound.size() > 1, "bind " + bound.size());
		});
		TestEnv.Calls<String> bind = new TestEnv.Calls<String>().register("bindGuest");
		open("bindGuest");
		JSONObject failed = call("loginForGuestBind", "{account:'frank',password:'f1',accountType:0}");
		assertEquals("bind 1", failed.getString("msg"));
		JSONObject ok = call("registerForGuestBind", "{password:'r1'}");
		assertEquals(ok.getJSONObject("data").getString("sid"), bound.get(1));
		assertEquals(bound.get(1), GlobalVars.sessionToken);
		close();
		assertEquals(List.of(-900), bind.codes);
		assertEquals("true", bind.data.get(0));
	}

	/** 游戏（或SDK）打开业务页面，取页面上注册的 "ucgamesdk" 对象 */
	private void open(String business) {
		PageRouter.open(business);
		page = TestEnv.startPage();
		web = Shadows.shadowOf(TestEnv.find(page.get().getWindow().getDecorView(), WebView.class));
		bridge = (BridgeHelper) web.getJavascriptInterface("ucgamesdk");
		assertNotNull(bridge);
	}

	/** 页面请求关闭（exitSdk），界面销毁 */
	private void close() throws Exception {
		call("exitSdk", "{}");
		page.pause().stop().destroy();
		TestEnv.await(() -> true, 0);
	}

	private List<JSONObject> history(int accountType) throws Exception {
		return list(call("getLoginHistory", "{accountType:" + accountType + "}"));
	}

	private static List<JSONObject> list(JSONObject message) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = message.getJSONArray("data");
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	/** 页面调用 LoginService 的 action：同步的直接返回，异步的等 bridge.callback 送回；返回结果的 message */
	private JSONObject call(String action, String args) throws Exception {
		String id = "cb" + (++ids);
		String ret = bridge.exec("LoginService", action, args, id);
		if (ret.length() == 0) {
			return TestEnv.awaitCallback(web, id, 20000);
		}
		return new JSONObject(ret).getJSONObject("message");
	}
}
