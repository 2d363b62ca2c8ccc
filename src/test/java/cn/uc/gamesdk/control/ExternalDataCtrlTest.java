package cn.uc.gamesdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.stub.SdkServerStub;

/** 游戏提交扩展数据：经 ucid.game.gameData 送到服务器；服务器不可达时回调记下失败码 */
@RunWith(RobolectricTestRunner.class)
public class ExternalDataCtrlTest {

	@Test
	public void submitReachesServerAndFailureCodeIsReported() throws Exception {
		SdkServerStub stub = TestEnv.start(null);
		new TestEnv.Calls<String>().register("init");
		InitCtrl.init();
		TestEnv.await(() -> stub.lastRequest("system.config") != null, 10000);
		RoleCtrl.validateRole("一区", "r1", "勇者", new StringBuilder());

		ExternalDataCtrl.submitExternalData("loginGameRole", new JSONObject("{\"level\":3}"));
		TestEnv.await(() -> stub.lastRequest("ucid.game.gameData") != null, 10000);
		Map<?, ?> req = stub.lastRequest("ucid.game.gameData");
		Map<?, ?> gameData = (Map<?, ?>) ((Map<?, ?>) req.get("data")).get("gameData");
		assertEquals("loginGameRole", gameData.get("category"));
		assertEquals(3L, ((Map<?, ?>) gameData.get("content")).get("level"));
		assertEquals("一区", ((Map<?, ?>) req.get("game")).get("serverName"));
		// 回调收到替身的成功答复，不记警告
		TestEnv.await(() -> TestEnv.sdkLog("ucid.game.gameData -> ") != null, 10000);
		assertNull(TestEnv.sdkLog("游戏数据收集接口出错"));

		stub.stop();
		ExternalDataCtrl.submitExternalData("loginGameRole", new JSONObject());
		TestEnv.await(() -> TestEnv.sdkLog("游戏数据收集接口出错,出错代码:-5") != null, 10000);
	}
}
