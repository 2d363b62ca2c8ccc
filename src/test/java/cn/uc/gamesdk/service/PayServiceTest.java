package cn.uc.gamesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.bridge.BridgeHelper;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.control.PayCtrl;
import cn.uc.gamesdk.control.RoleCtrl;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.server.data.ChargeData;
import cn.uc.gamesdk.server.data.CmccPayData;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.stub.AlipayMspStub;
import cn.uc.gamesdk.stub.CmccStub;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.PageRouter;
import cn.uc.gamesdk.view.SdkWebActivity;

/** 支付页面经JS桥调用的各支付流程，对着替身服务器与替身插件 */
@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {
	private SdkServerStub stub;
	private SdkWebActivity page;
	private WebView webView;

	@Before
	public void setUp() throws Exception {
		stub = TestEnv.start(null);
		stub.addAccount("player", "secret");
		assertTrue(AccountCtrl.login("player", "secret").isSuccess());
		// 游戏提交角色，再以只带金额的支付信息进入支付
		RoleCtrl.validateRole("zone1", "r1", "Hero", new StringBuilder());
		PaymentInfo info = new PaymentInfo();
		info.setAmount(12.5f);
		info.setCustomInfo("cp-1");
		RoleCtrl.fillDefaultRole(info);
		GlobalVars.paymentInfo = info;
		SdkPreference.setCmccLoginResult(null); // 同一进程中上一个测试缓存的移动平台登录
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/** 游戏打开支付页面，返回页面所见的 "ucgamesdk" 对象 */
	private BridgeHelper openPayPage() {
		PageRouter.open("pay");
		page = TestEnv.startPage().get();
		TestEnv.await(() -> TestEnv.find(page.getWindow().getDecorView(), WebView.class) != null, 5000);
		webView = TestEnv.find(page.getWindow().getDecorView(), WebView.class);
		return (BridgeHelper) Shadows.shadowOf(webView).getJavascriptInterface("ucgamesdk");
	}

	/** 等页面收到 bridge.callback(id, result)，返回 result.message */
	private JSONObject awaitCallback(String id) throws Exception {
		return TestEnv.awaitCallback(Shadows.shadowOf(webView), id, 30000);
	}

	@Test
	public void payPageGivesInfoReportsResultAndExit() throws Exception {
		TestEnv.Calls<OrderInfo> pay = new TestEnv.Calls<OrderInfo>().register("pay");
		BridgeHelper bridge = openPayPage();
		JSONObject info = new JSONObject(bridge.exec("PayService", "getPaymentInfo", "{}", "1"))
				.getJSONObject("message").getJSONObject("data");
		assertEquals(12.5, info.getDouble("amount"), 0);
		assertEquals("r1", info.getString("roleId"));
		assertEquals("Hero", info.getString("roleName"));
		assertEquals("cp-1", info.getString("callbackInfo"));

		bridge.exec("PayService", "payNotifyCp",
				"{\"orderId\":\"O1\",\"orderAmount\":12.5,\"payWay\":3,\"payWayName\":\"card\",\"code\":1}", "2");
		// 同一界面会话中只有第一个结果交给游戏，关闭页面也不再发出-500
		bridge.exec("PayService", "payNotifyCp", "{\"orderId\":\"O2\",\"code\":-4}", "3");
		page.finish();
		TestEnv.await(() -> true, 0);
		assertEquals("[0]", pay.codes.toString());
		OrderInfo order = pay.data.get(0);
		assertEquals("O1", order.getOrderId());
		assertEquals(12.5f, order.getOrderAmount(), 0);
		assertEquals(3, order.getPayType());
		assertEquals("card", order.getPayTypeName());

		// 新的支付：没有结果就关闭页面
		pay.register("pay");
		bridge = openPayPage();
		bridge.exec("PayService", "exitSdk", "{}", "4");
		pay.awaitCount(2);
		assertEquals(-500, (int) pay.codes.get(1));
		assertNull(pay.data.get(1));
	}

	@Test
	public void fixedAmountOrder() throws Exception {
		TestEnv.Calls<OrderInfo> pay = new TestEnv.Calls<OrderInfo>().register("pay");
		assertTrue(PayCtrl.createFixedPayOrder(6f).isSuccess());
		pay.awaitCount(1);
		assertEquals(0, (int) pay.codes.get(0));
		String orderId = pay.data.get(0).getOrderId();
		assertEquals(Boolean.FALSE, stub.orders.get(orderId));
		assertEquals(6f, pay.data.get(0).getOrderAmount(), 0);
		assertEquals(PayCtrl.FIXED_PAY_WAY_NAME, pay.data.get(0).getPayTypeName());
		@SuppressWarnings("unchecked")
		Map<String, Object> sent = (Map<String, Object>) stub.lastRequest("pay.page.wap.create").get("data");
		assertEquals("r1", sent.get("roleId"));
		assertEquals("Hero", sent.get("roleName"));
		assertEquals("cp-1", sent.get("callbackInfo"));

		// 会话过期：服务器回答11，游戏得到-11
		stub.expireSessions();
		pay.register("pay");
		assertFalse(PayCtrl.createFixedPayOrder(6f).isSuccess());
		pay.awaitCount(2);
		assertEquals(-11, (int) pay.codes.get(1));
	}

	@Test
	public void amountsInCommaLocaleAndWithCents() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // 系统语言以逗号为小数点
		try {
			assertEquals(12.5, new PayService().getPaymentInfo().getMessage().getJSONObject("data").getDouble("amount"), 0);
			assertTrue(PayCtrl.createFixedPayOrder(0.1f).isSuccess());
		} finally {
			Locale.setDefault(locale);
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> sent = (Map<String, Object>) stub.lastRequest("pay.page.wap.create").get("data");
		assertEquals(0.1, sent.get("payAmount"));
		assertEquals("cp-1", sent.get("callbackInfo"));
		// 带角分的金额按原值提交
		ChargeData charge = new ChargeData();
		charge.setPayAmount(0.1f);
		assertEquals(0.1, charge.toJsonObject().getDouble("payAmount"), 0);
		CmccPayData cmcc = new CmccPayData();
		cmcc.setPayAmount(0.1f);
		assertEquals(0.1, cmcc.toJsonObject().getDouble("payAmount"), 0);
	}

	@Test
	public void cmccGamePayAndRecharge() throws Exception {
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		Shadows.shadowOf(tm).setSubscriberId("460001234567890");
		CmccStub cmcc = new CmccStub(0, stub.publicKeyBase64());
		try {
			BridgeHelper bridge = openPayPage();
			// 本机(IMSI)还没有授权：话费充值失败
			bridge.exec("PayService", "cmccPay", "{\"payAmount\":10}", "c1");
			assertEquals(-8, awaitCallback("c1").getInt("code"));

			String args = new JSONObject().put("token", "tok").put("type", 1).put("downUrl", cmcc.baseUrl() + "/jad")
					.put("referUrl", "http://game.example/").put("loginUrl", cmcc.baseUrl() + "/login?a=1&amp;b=2")
					.put("delayDown", 0).put("delayLogin", 0).put("ua", "stub-ua").put("payKey", "")
					.put("payUrl", cmcc.baseUrl() + "/pay").put("ver", "1").put("tradeId", "T1")
					.put("orderAmount", 10).toString();
			// 首次：后台下载鉴权（jad、jar），按IMSI保存授权，登录平台，签名提交；未支付时提示失败
			bridge.exec("PayService", "cmccGamePay", args, "g1");
			JSONObject first = awaitCallback("g1");
			assertEquals(-7, first.getJSONObject("data").getInt("code"));
			TestEnv.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("移动话费支付失败"), 30000);
			assertEquals("[/jad, /jar, /login, /pay]", cmcc.paths.toString());
			Map<String, String> sent = cmcc.payRequests.get(0);
			assertEquals(CmccStub.UNIQUE_KEY, sent.get("cmccPayKey"));
			assertEquals(CmccStub.MOBILE, sent.get("phone"));
			assertEquals(CmccStub.USER_ID, sent.get("cmccUserId"));
			assertEquals("tok", sent.get("token"));

			// 之后：用保存的授权和缓存的登录直接支付，页面收到未支付(2)
			bridge.exec("PayService", "cmccGamePay", args, "g2");
			JSONObject unpaid = awaitCallback("g2").getJSONObject("data");
			assertEquals(2, unpaid.getInt("status"));
			assertEquals("NOT_PAID", unpaid.getString("code"));
			// 平台登录过期：清除缓存的登录，下次重新登录；已支付时页面收到成功(0)
			SdkPreference.setCmccLoginResult("{\"userId\":\"" + CmccStub.USER_ID + "\",\"loginKey\":\"old\"}");
			bridge.exec("PayService", "cmccGamePay", args, "g3");
			assertEquals("USER_NOT_LOGIN", awaitCallback("g3").getJSONObject("data").getString("code"));
			assertNull(SdkPreference.getCmccLoginResult());
			cmcc.setPaid(true);
			bridge.exec("PayService", "cmccGamePay", args, "g4");
			assertEquals(0, awaitCallback("g4").getJSONObject("data").getInt("status"));
			assertEquals("[/jad, /jar, /login, /pay, /pay, /pay, /login, /pay]", cmcc.paths.toString());

			// 话费充值用同一授权：SDK服务器建单并带回登录信息
			String sid = GlobalVars.sessionToken;
			bridge.exec("PayService", "cmccPay", "{\"payAmount\":10}", "c2");
			JSONObject charge = awaitCallback("c2");
			assertTrue(charge.getBoolean("success"));
			assertEquals(Boolean.FALSE, stub.orders.get(charge.getJSONObject("data").getString("orderId")));
			@SuppressWarnings("unchecked")
			Map<String, Object> req = (Map<String, Object>) stub.lastRequest("pay.cmcc.charge").get("data");
			assertEquals(CmccStub.UNIQUE_KEY, req.get("payKey"));
			assertEquals(CmccStub.LOGIN_KEY, req.get("loginKey"));
			assertEquals(CmccStub.MOBILE, req.get("phone"));
			assertNotEquals(sid, GlobalVars.sessionToken);
		} finally {
			cmcc.stop();
		}
	}

	@Test
	public void cmccRechargeDownloadsAuthThenCharges() throws Exception {
		String imsi = "460001234567891";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSubscriberId(imsi);
		CmccStub cmcc = new CmccStub(0, null);
		try {
			// 本机没有保存授权：SDK服务器的查询给出下载鉴权参数
			Map<String, Object> down = new java.util.HashMap<String, Object>();
			down.put("downUrl", cmcc.baseUrl() + "/jad");
			down.put("referUrl", "http://game.example/");
			down.put("ua", "stub-ua");
			down.put("loginUrl", cmcc.baseUrl() + "/login");
			stub.cmccDownload = down;
			TestEnv.Calls<OrderInfo> pay = new TestEnv.Calls<OrderInfo>().register("pay");
			BridgeHelper bridge = openPayPage();
			bridge.exec("PayService", "cmccPay", "{\"payAmount\":10}", "c1");
			assertEquals(-7, awaitCallback("c1").getInt("code"));
			// 后台：下载鉴权，按IMSI保存，登录平台，提交充值，游戏收到0与话费充值的支付方式
			pay.awaitCount(1);
			assertEquals(0, (int) pay.codes.get(0));
			assertEquals(1021, pay.data.get(0).getPayWay());
			assertEquals(Boolean.FALSE, stub.orders.get(pay.data.get(0).getOrderId()));
			assertEquals("[/jad, /jar, /login]", cmcc.paths.toString());
			assertEquals(CmccStub.UNIQUE_KEY, DaoFactory.getCmccAuthDao().getAuthInfo(imsi).getKValue());
			@SuppressWarnings("unchecked")
			Map<String, Object> sent = (Map<String, Object>) stub.lastRequest("pay.cmcc.query").get("data");
			assertEquals(imsi, sent.get("imsi"));
			TestEnv.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("充值请求已提交"), 5000);

			// 再次充值：直接用保存的授权
			bridge.exec("PayService", "cmccPay", "{\"payAmount\":10}", "c2");
			assertTrue(awaitCallback("c2").getBoolean("success"));
			assertEquals(1, TestEnv.requestCount(stub, "pay.cmcc.query"));
			assertEquals(2, TestEnv.requestCount(stub, "pay.cmcc.charge"));
			assertEquals("[/jad, /jar, /login]", cmcc.paths.toString());
		} finally {
			cmcc.stop();
		}
	}

	@Test
	public void cmccRechargeWithQueriedKul() throws Exception {
		String imsi = "460001234567892";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSubscriberId(imsi);
		Map<String, Object> kul = new java.util.HashMap<String, Object>();
		kul.put("payKey", "server-key");
		kul.put("payUserId", CmccStub.USER_ID);
		kul.put("loginKey", CmccStub.LOGIN_KEY);
		kul.put("phone", CmccStub.MOBILE);
		stub.cmccAuth.put(imsi, kul);
		BridgeHelper bridge = openPayPage();
		bridge.exec("PayService", "cmccPay", "{\"payAmount\":10}", "c1");
		assertTrue(awaitCallback("c1").getBoolean("success"));
		@SuppressWarnings("unchecked")
		Map<String, Object> req = (Map<String, Object>) stub.lastRequest("pay.cmcc.charge").get("data");
		assertEquals("server-key", req.get("payKey"));
		assertEquals(CmccStub.USER_ID, req.get("payUserId"));
		assertEquals(CmccStub.LOGIN_KEY, req.get("loginKey"));
		assertEquals(CmccStub.MOBILE, req.get("phone"));
		assertEquals("server-key", DaoFactory.getCmccAuthDao().getAuthInfo(imsi).getKValue());
	}

	@Test
	public void alixPay() throws Exception {
		BridgeHelper bridge = openPayPage();
		assertEquals("", bridge.exec("PayService", "alixPay", "{\"payInfo\":\"order=1\"}", "a1"));
		assertEquals(-9, awaitCallback("a1").getInt("code"));

		AlipayMspStub msp = AlipayMspStub.install(RuntimeEnvironment.getApplication());
		assertEquals("", bridge.exec("PayService", "alixPay", "{\"payInfo\":\"order=2\"}", "a2"));
		JSONObject result = awaitCallback("a2").getJSONObject("data");
		assertEquals("[order=2]", msp.payInfos.toString());
		assertEquals("6001", result.getString("resultStatus"));
		assertEquals("用户中途取消", result.getString("memo"));
		assertEquals("", result.getString("result"));
		assertEquals(AlipayMspStub.UNPAID, result.getString("rawResult"));
	}

	@Test
	public void signAndVerify() throws Exception {
		BridgeHelper bridge = openPayPage();
		String data = "amount=10&orderId=O1";
		bridge.exec("CommonService", "sign", new JSONObject().put("data", data).put("mode", "rsa").put("ver", "1")
				.toString(), "s1");
		String sign = awaitCallback("s1").getJSONObject("data").getString("result");
		bridge.exec("CommonService", "verifySign", new JSONObject().put("data", data).put("sign", sign)
				.put("mode", "rsa").put("ver", "1").toString(), "v1");
		assertTrue(awaitCallback("v1").getJSONObject("data").getBoolean("result"));
		String changed = (sign.charAt(0) == 'A' ? 'B' : 'A') + sign.substring(1);
		bridge.exec("CommonService", "verifySign", new JSONObject().put("data", data).put("sign", changed)
				.put("mode", "rsa").put("ver", "1").toString(), "v2");
		assertFalse(awaitCallback("v2").getJSONObject("data").getBoolean("result"));
	}
}
