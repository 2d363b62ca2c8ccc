package cn.uc.gamesdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.bridge.TrustDomain;
import cn.uc.gamesdk.common.AsyncTask2;
import cn.uc.gamesdk.common.ClientConfigHelper;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.config.parser.RexController;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.util.ZipUtil;

/** 初始化：本地配置、system.config 的应用、结果回调给游戏 */
@RunWith(RobolectricTestRunner.class)
public class InitCtrlTest {
	private SdkServerStub stub;
	private TestEnv.Calls<String> init;

	@Before
	public void setUp() throws Exception {
		stub = TestEnv.start(null);
		init = new TestEnv.Calls<String>().register("init");
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	@Test
	public void initGivesZeroAndAppliesServerConfig() throws Exception {
		stub.clientConfig.put("apiLimitPeriod", 7);
		stub.clientConfig.put("apiLimitCount", 5);
		InitCtrl.init();
		// 资源初始化进行中再次调用 init：不提前回调，由本次初始化完成时回调一次
		Field running = AsyncTask2.class.getDeclaredField("running");
		running.setAccessible(true);
		running.set(RexController.initTask, true);
		InitCtrl.init();
		running.set(RexController.initTask, false);
		assertEquals(Arrays.asList(0), init.awaitCount(1).codes);
		TestEnv.await(() -> SdkPreference.isSiValid() && stub.lastRequest("system.sdklog") != null, 10000);

		String host = stub.baseUrl() + "/cs/data/host/";
		assertEquals(host, UrlConfig.getServiceUrl("ucid.user.login"));
		assertEquals(host, UrlConfig.getServiceUrl("pay.page.wap.create"));
		assertEquals(5, ClientConfigHelper.getClientConfig().getInt("apiLimitCount"));
		assertEquals(5, GlobalVars.apiLimitCount);
		assertEquals(7, GlobalVars.apiLimitPeriod);
		assertEquals(stub.baseUrl() + "/cs/msg/", UrlConfig.getMsgUrl());
		assertEquals(Arrays.asList("127.0.0.1"), TrustDomain.trustDomainList);
		assertEquals("stub-si", SdkPreference.getSi());
		// 打包渠道号随每个请求发出
		assertEquals("JY_2", ((Map<?, ?>) stub.lastRequest("system.config").get("game")).get("channelId"));

		// log.level 3 = DEBUG|WARN：日志压缩后上传到 system.sdklog
		Map<?, ?> log = (Map<?, ?>) stub.lastRequest("system.sdklog").get("data");
		assertEquals("debug", log.get("logType"));
		assertTrue(ZipUtil.uncompress((String) log.get("content")).contains("InitCtrl`init`"));
		assertEquals(Arrays.asList(0), init.codes);
	}
}
