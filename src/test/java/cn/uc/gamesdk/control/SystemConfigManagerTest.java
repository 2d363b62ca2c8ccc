package cn.uc.gamesdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.bridge.TrustDomain;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.crypto.Md5Util;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.util.FileUtil;

/** 本地缓存的基础配置：缺少 host 表时其余照常应用；读不出配置时初始化失败 */
@RunWith(RobolectricTestRunner.class)
public class SystemConfigManagerTest {

	/** 写入本地缓存配置，并记下其 md5（表示未被改动） */
	private static void writeLocalConfig(String text) throws Exception {
		File local = new File(GlobalVars.appContext.getFilesDir(), "uc_systemConfig.json");
		FileUtil.writeStringToFile(local.getAbsolutePath(), text);
		try (FileInputStream in = new FileInputStream(local)) {
			SdkPreference.setSystemConfigMd5(Md5Util.md5(in));
		}
	}

	@Test
	public void localConfig() throws Exception {
		SdkServerStub stub = TestEnv.start(null);
		try {
			UrlConfig.putScopeUrl("pay", "http://pay.example/");
			writeLocalConfig("{\"clientConfig\":{\"apiLimitCount\":9},\"trustDomain\":[\"a.example\"],\"si\":\"local-si\"}");
			SystemConfigManager.reloadLocalConfig();
			assertEquals("http://pay.example/", UrlConfig.getServiceUrl("pay.x"));
			assertEquals(9, GlobalVars.apiLimitCount);
			assertEquals(Arrays.asList("a.example"), TrustDomain.trustDomainList);
			assertEquals("local-si", SdkPreference.getSi());

			writeLocalConfig("not json");
			assertEquals(Arrays.asList(-100), TestEnv.init().codes);
			assertNull(stub.lastRequest("system.config"));
		} finally {
			stub.stop();
		}
	}
}
