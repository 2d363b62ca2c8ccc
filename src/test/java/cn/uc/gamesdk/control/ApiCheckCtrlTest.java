package cn.uc.gamesdk.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.stub.SdkServerStub;

/** api 调用频率：次数与时间窗来自 system.config，白名单中的 api 不受限 */
@RunWith(RobolectricTestRunner.class)
public class ApiCheckCtrlTest {

	@Test
	public void callRateIsLimitedByServerConfig() throws Exception {
		SdkServerStub stub = TestEnv.start(null);
		stub.clientConfig.put("apiLimitCount", 2);
		stub.clientConfig.put("apiLimitPeriod", 1);
		new TestEnv.Calls<String>().register("init");
		InitCtrl.init();
		TestEnv.await(() -> GlobalVars.apiLimitCount == 2 && GlobalVars.apiLimitPeriod == 1, 10000);
		stub.stop();

		assertTrue(ApiCheckCtrl.checkApi("pay", null));
		assertTrue(ApiCheckCtrl.checkApi("pay", null));
		assertFalse(ApiCheckCtrl.checkApi("pay", null));
		assertTrue(ApiCheckCtrl.checkApi("pay", "6"));
		for (int i = 0; i < 3; i++) {
			assertTrue(ApiCheckCtrl.checkApi("submitExternalData", null));
		}
		Thread.sleep(1100);
		// 时间窗按最早一次调用滑动
		assertTrue(ApiCheckCtrl.checkApi("pay", null));
		assertTrue(ApiCheckCtrl.checkApi("pay", null));
		assertFalse(ApiCheckCtrl.checkApi("pay", null));
	}
}
