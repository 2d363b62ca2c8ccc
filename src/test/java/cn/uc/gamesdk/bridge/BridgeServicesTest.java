package cn.uc.gamesdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.LoadingIndicator;
import cn.uc.gamesdk.view.PageRouter;
import cn.uc.gamesdk.view.SdkWebActivity;

/** 页面经由桥接（"ucgamesdk".exec）调用的原生服务：CommonService、SdkServerService、PhoneService */
@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {
	private SdkServerStub stub;
	private ActivityController<SdkWebActivity> page;
	private SdkWebActivity a;

	@Before
	public void openPage() throws Exception {
		stub = TestEnv.start(null);
		TestEnv.init();
		TestEnv.await(() -> TrustDomain.trustDomainList.contains("127.0.0.1"), 10000);
		PageRouter.open("agreement");
		page = TestEnv.startPage();
		a = page.get();
		PageJobsTest.url(a);
	}

	@After
	public void stop() {
		stub.stop();
	}

	/** 同步action：返回值即结果 {status, message} 的 message */
	private JSONObject exec(String service, String action, String args) throws Exception {
		return new JSONObject(a.bridgeHelper.exec(service, action, args, "sync")).getJSONObject("message");
	}

	/** 异步action：exec 立即返回空串，结果经 bridge.callback(id, result) 送回页面 */
	private JSONObject execAsync(String service, String action, String args, String id) throws Exception {
		assertEquals("", a.bridgeHelper.exec(service, action, args, id));
		return TestEnv.awaitCallback(shadowOf(a.webView), id, 10000);
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void commonServiceSyncActions() throws Exception {
		JSONObject sdk = exec("CommonService", "getSdkInfo", "{}").getJSONObject("data");
		assertEquals("android", sdk.getString("os"));
		assertEquals("2.4.1", sdk.getString("ve"));
		assertEquals("stub-si", sdk.getString("si"));
		JSONObject game = exec("CommonService", "getGameInfo", "{}").getJSONObject("data");
		assertEquals("1 2 3", game.getInt("cpId") + " " + game.getInt("gameId") + " " + game.getInt("serverId"));
		GlobalVars.sessionToken = "sid-1";
		assertEquals("sid-1", exec("CommonService", "getCurrUser", "{}").getJSONObject("data").getString("sid"));
		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSubscriberId("460001234567890");
		JSONObject phone = exec("CommonService", "getPhoneInfo", "{}").getJSONObject("data");
		assertEquals("860000000000001 460001234567890", phone.getString("imei") + " " + phone.getString("imsi"));
		assertTrue(exec("CommonService", "getNetworkInfo", "{}").getJSONObject("data").has("apnType"));
		assertTrue(exec("CommonService", "getFeatureSwitch", "{}").getJSONObject("data").has("enableUserChange"));
		assertEquals(60, exec("CommonService", "getClientConfig", "{}").getJSONObject("data").getInt("apiLimitPeriod"));
		assertFalse(exec("CommonService", "isGuest", "{}").getJSONObject("data").getBoolean("isGuest"));
		assertTrue(exec("CommonService", "hasPermission", "{\"permission\":\"android.permission.SEND_SMS\"}")
				.getJSONObject("data").getBoolean("hasPermisson"));
		assertTrue(exec("CommonService", "getNativeSourcePageInfo", "{}").getBoolean("success"));

		// 页面间传参
		assertTrue(exec("CommonService", "setPageParams", "{\"key\":\"k\",\"value\":\"v\"}").getBoolean("success"));
		assertEquals("v", exec("CommonService", "getPageParams", "{\"key\":\"k\"}").getString("data"));
		exec("CommonService", "clearPageParams", "{}");
		assertTrue(exec("CommonService", "getPageParams", "{\"key\":\"k\"}").isNull("data"));
		assertEquals("key值不能为空", exec("CommonService", "setPageParams", "{}").getString("msg"));
		assertTrue(exec("CommonService", "stat", "{\"business\":\"b\",\"step\":\"s\"}").getBoolean("success"));
		assertFalse(exec("CommonService", "stat", "{\"business\":\"b\"}").getBoolean("success"));

		// 提示、加载指示器、WebView UA
		exec("CommonService", "toast", "{\"msg\":\"你好\"}");
		TestEnv.await(() -> "你好".equals(ShadowToast.getTextOfLatestToast()), 5000);
		exec("CommonService", "showloadingIndicator", "{}");
		assertTrue(LoadingIndicator.isShowing());
		exec("CommonService", "hideLoadingIndicator", "{}");
		assertFalse(LoadingIndicator.isShowing());
		exec("CommonService", "setWebView", "{\"ua\":\"UA-1\"}");
		assertEquals("UA-1", a.webView.getSettings().getUserAgentString());

		// 跳转到其它SDK页面
		exec("CommonService", "jumpToSdkPage", "{\"uiBusiness\":\"user\"}");
		assertEquals("user", started().getStringExtra("uiBusiness"));
		exec("CommonService", "jumpToSdkPageWithHashAndParams",
				"{\"uiBusiness\":\"pay\",\"hash\":\"h\",\"getParams\":[{\"key\":\"a\",\"value\":\"x y\"},{\"key\":\"b\",\"value\":\"1\"}]}");
		Intent pay = started();
		assertEquals("pay h a=x+y&b=1", pay.getStringExtra("h5EntryKey") + " " + pay.getStringExtra("uiHash") + " "
				+ pay.getStringExtra("uiGetParams"));
		// Native页面：以Native界面方式启动
		assertTrue(exec("CommonService", "jumpToNativePage", "{\"pageId\":1,\"uiBusiness\":\"x\"}").getBoolean("success"));
		Intent nat = started();
		assertEquals(SdkWebActivity.ACTIVITY_WORK_TYPE_NATIVE_UI, nat.getIntExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, 0));
		assertEquals("x 1", nat.getStringExtra("uiBusiness") + " " + nat.getIntExtra("pageId", 0));
		assertEquals("Service=CommonService,Action=nope not found", exec("CommonService", "nope", "{}").getString("msg"));
	}

	@Test
	public void commonServiceSignAndVerify() throws Exception {
		JSONObject signed = execAsync("CommonService", "sign", "{\"data\":\"abc\",\"mode\":\"rsa\",\"ver\":\"1\"}", "s1");
		assertTrue(signed.getBoolean("success"));
		String sign = signed.getJSONObject("data").getString("result");
		assertEquals("localhost", ((Map<?, ?>) stub.lastRequest("system.sign").get("data")).get("domain"));
		JSONObject ok = execAsync("CommonService", "verifySign",
				"{\"data\":\"abc\",\"sign\":\"" + sign + "\",\"mode\":\"rsa\",\"ver\":\"1\"}", "v1");
		assertTrue(ok.getJSONObject("data").getBoolean("result"));
		JSONObject bad = execAsync("CommonService", "verifySign",
				"{\"data\":\"abd\",\"sign\":\"" + sign + "\",\"mode\":\"rsa\",\"ver\":\"1\"}", "v2");
		assertFalse(bad.getJSONObject("data").getBoolean("result"));
	}

	@Test
	public void callSdkServerSavesSid() throws Exception {
		stub.addAccount("u1", "p1");
		GlobalVars.sessionToken = "old";
		JSONObject res = execAsync("SdkServerService", "callSdkServer",
				"{\"service\":\"ucid.user.login\",\"data\":{\"name\":\"u1\",\"password\":\"p1\"}}", "c1");
		assertTrue(res.getBoolean("success"));
		String sid = res.getJSONObject("data").getString("sid");
		assertEquals(sid, GlobalVars.sessionToken);
		assertEquals("old", ((Map<?, ?>) stub.lastRequest("ucid.user.login").get("data")).get("sid"));
		// 失败的回答原样交给页面，不保存
		JSONObject fail = execAsync("SdkServerService", "callSdkServer",
				"{\"service\":\"ucid.user.login\",\"data\":{\"name\":\"u1\",\"password\":\"bad\"}}", "c2");
		assertEquals(SdkServerStub.WRONG_PASSWORD, fail.getInt("code"));
		assertEquals(sid, GlobalVars.sessionToken);
	}

	@Test
	public void smsSendMessage() throws Exception {
		String args = "{\"dstAddr\":\"10086\",\"text\":\"hello\"}";
		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("SIM卡不可用", exec("PhoneService", "smsSendMessage", args).getString("msg"));

		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(exec("PhoneService", "smsSendMessage", args).getBoolean("success"));
		assertEquals("10086", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		PackageInfo info = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName());
		String[] declared = info.requestedPermissions;
		info.requestedPermissions = new String[0];
		assertEquals("应用程序没有发送短信的权限", exec("PhoneService", "smsSendMessage", args).getString("msg"));
		info.requestedPermissions = declared;
		assertEquals("Service=PhoneService,Action=call not found", exec("PhoneService", "call", "{}").getString("msg"));
	}

	@Test
	public void dispatchRules() throws Exception {
		// 页面调用来自 JavaBridge 线程：同步action在UI线程执行后返回
		AtomicReference<String> ret = new AtomicReference<String>();
		new Thread(() -> ret.set(a.bridgeHelper.exec("CommonService", "setWebView", "{\"ua\":\"UA-2\"}", "t1"))).start();
		TestEnv.await(() -> ret.get() != null, 5000);
		assertTrue(new JSONObject(ret.get()).getJSONObject("message").getBoolean("success"));
		assertEquals("UA-2", a.webView.getSettings().getUserAgentString());

		// 异常与未知服务/参数变成失败结果
		GlobalVars.gameParamInfo = null;
		assertTrue(exec("CommonService", "getGameInfo", "{}").getString("msg").startsWith("Method=getGameInfo,Error="));
		assertEquals("Service=Nope,Action=x not found", exec("Nope", "x", "{}").getString("msg"));
		assertFalse(exec("CommonService", "getSdkInfo", "not json").getBoolean("success"));
		assertEquals("Service=SdkServerService,Action=x not found",
				execAsync("SdkServerService", "x", "{}", "a1").getString("msg"));

		// 可信域名：本地页面与 system.config 的 trustDomain 可调用，其它域名不可
		a.loadUrl("http://127.0.0.1/page.html");
		assertTrue(exec("CommonService", "isGuest", "{}").getBoolean("success"));
		a.loadUrl("http://evil.example.com/page.html");
		assertEquals("Domain=evil.example.com not trusted", exec("CommonService", "isGuest", "{}").getString("msg"));
	}
}
