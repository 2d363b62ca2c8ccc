package cn.uc.gamesdk.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.info.GameParamInfo;

/** 服务器响应信封的解析、失败码，以及按 scope 选取服务地址 */
@RunWith(RobolectricTestRunner.class)
public class SdkResponseTest {
	private static final String SERVICE = "ucid.game.gameData";

	@Test
	public void envelopeNeedsAllFields() throws Exception {
		GlobalVars.appContext = RuntimeEnvironment.getApplication();
		SdkResponse ok = new SdkResponse(SERVICE, "{\"id\":7,\"state\":{\"code\":1,\"msg\":\"ok\",\"updateFreq\":2},\"data\":{\"a\":1}}");
		assertTrue(ok.isSuccess());
		assertTrue(ok.isOk());
		assertEquals(7, ok.getId());
		assertEquals("ok", ok.getMessage());
		assertEquals(2, ok.getUpdateFreq());
		assertEquals(1, ok.getDataJson().getInt("a"));

		SdkResponse refused = new SdkResponse(SERVICE, "{\"id\":7,\"state\":{\"code\":101,\"msg\":\"密码错误\"},\"data\":{}}");
		assertFalse(refused.isSuccess());
		assertFalse(refused.isOk());
		assertEquals(101, refused.getCode());
		assertEquals("密码错误", refused.getMessage());

		// 任一字段缺失即失败，即使 code 为 1
		for (String body : new String[] { "{\"state\":{\"code\":1,\"msg\":\"ok\"},\"data\":{}}",
				"{\"id\":7,\"state\":{\"code\":1},\"data\":{}}", "{\"id\":7,\"state\":{\"code\":1,\"msg\":\"ok\"}}",
				"{\"id\":7,\"data\":{}}", "not json" }) {
			SdkResponse r = new SdkResponse(SERVICE, body);
			assertFalse(body, r.isSuccess());
			assertEquals(body, SdkResponse.ERR_NOT_INITIALIZED, r.getCode());
		}
	}

	@Test
	public void failCodeWithoutReply() {
		GlobalVars.appContext = RuntimeEnvironment.getApplication();
		GlobalVars.isInitSuccess = false;
		assertEquals(SdkResponse.ERR_NOT_INITIALIZED, new SdkResponse(SERVICE, null).getCode());
		assertEquals(SdkResponse.ERR_NO_RESPONSE, new SdkResponse("system.config", null).getCode());
		GlobalVars.isInitSuccess = true;
		assertEquals(SdkResponse.ERR_NO_RESPONSE, new SdkResponse(SERVICE, null).getCode());
		ConnectivityManager cm = (ConnectivityManager) GlobalVars.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(SdkResponse.ERR_NO_NETWORK, new SdkResponse(SERVICE, null).getCode());
	}

	@Test
	public void serviceUrlFollowsScope() {
		GlobalVars.loginInProgress = false;
		assertEquals("https://api.service.example/cs/data/host", UrlConfig.getServiceUrl("ucid.user.login"));
		GlobalVars.loginInProgress = true;
		assertEquals("http://test.service.example/cs/data/host/", UrlConfig.getServiceUrl("ucid.user.login"));
		UrlConfig.setDomain("127.0.0.1:9");
		assertEquals("http://127.0.0.1:9/cs/data/host/", UrlConfig.getServiceUrl("ucid.user.login"));
		UrlConfig.putScopeUrl("pay", "http://pay.example/p/");
		assertEquals("http://pay.example/p/", UrlConfig.getServiceUrl("pay.page.wap.create"));
		assertEquals("http://127.0.0.1:9/cs/data/host/", UrlConfig.getServiceUrl("system.config"));
	}

	@Test
	public void gameParamsKeepSetServer() throws Exception {
		GlobalVars.gameParamInfo = new GameParamInfo();
		GameParams game = new GameParams();
		game.setServerId(5);
		game.setServerName("五区");
		assertEquals(5, game.toJsonObject().getInt("serverId"));
		assertEquals("五区", game.toJsonObject().getString("serverName"));
	}
}
