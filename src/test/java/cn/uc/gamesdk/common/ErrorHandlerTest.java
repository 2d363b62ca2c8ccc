package cn.uc.gamesdk.common;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.TestEnv;

/** 结果按流程名或业务名交给游戏；一个界面会话只交第一个结果，退出通知只在此前未交结果时发出 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

	@Test
	public void firstResultOfASessionReachesTheGame() {
		TestEnv.Calls<String> login = new TestEnv.Calls<String>().register("login");
		TestEnv.Calls<String> page = new TestEnv.Calls<String>().register("gift");
		ErrorHandler.notifyLoginResult(0, "ok");
		ErrorHandler.notifyLoginResult(-10, "again");
		ErrorHandler.reportError(-600, "exit");
		// 新会话：没有结果时退出才通知
		ErrorHandler.reportError(-600, "exit");
		ErrorHandler.reportPageExit("gift", -500, "closed");
		ErrorHandler.clearCallbacks();
		ErrorHandler.reportPageExit("gift", -500, "closed");
		ErrorHandler.notifyLoginResult(0, "ok2");
		assertEquals(Arrays.asList(0, -600, 0), login.codes);
		assertEquals(Arrays.asList("ok", "exit", "ok2"), login.data);
		assertEquals(Arrays.asList(-500), page.codes);
	}
}
