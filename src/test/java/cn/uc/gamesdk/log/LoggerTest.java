package cn.uc.gamesdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.UploadLogCtrl;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.util.ZipUtil;

/** 日志等级、统计计时与日志上传 */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Before
	public void clear() {
		Logger2.setLevel(UCLogLevel.DEBUG);
		for (LogType type : LogType.values()) {
			Logger2.clearLogs(type);
		}
		GlobalVars.lastTimeMap.clear();
	}

	@Test
	public void levelGatesWhatIsKept() {
		Logger2.setLevel(UCLogLevel.WARN);
		Logger2.debug("T", "f", "d1");
		Logger2.warn("T", "f", "w1");
		Logger2.setLevel(UCLogLevel.ERROR);
		Logger2.warn("T", "f", "w2");
		Logger2.error("T", "f", "io", "e1", null, 2);
		Logger2.setLevel(UCLogLevel.DEBUG);
		Logger2.debug("T", "f", "d2");
		assertEquals("T`f`d2", Logger2.getLogs(LogType.DEBUG));
		assertEquals("T`f`w1", Logger2.getLogs(LogType.WARN));
		assertTrue(Logger2.getLogs(LogType.ERROR).startsWith("T`f`0`2`io`"));
	}

	@Test
	public void statStartsAreFlushedWhenPagesClose() {
		Logger2.stat("page.a", "enter", "");
		Logger2.stat("page.b", "enter", "");
		Logger2.stat("other", "done", "");
		assertTrue(GlobalVars.lastTimeMap.get("page.a") > 0);
		Logger2.pageClosed();
		String stat = Logger2.getLogs(LogType.STAT);
		assertTrue(stat, stat.contains("page.a`close`") && stat.contains("page.b`close`"));
		assertFalse(stat.contains("other"));
		// 开始时间置0而不移除
		assertEquals(0L, (long) GlobalVars.lastTimeMap.get("page.a"));
		assertEquals(0L, (long) GlobalVars.lastTimeMap.get("page.b"));
	}

	@Test
	public void uploadSendsFlaggedTypesCompressedWithinSize() throws Exception {
		SdkServerStub stub = TestEnv.start(null);
		try {
			UploadLogCtrl.setLogLimitSize(1);
			for (int i = 0; i < 30; i++) {
				Logger2.error("T", "f", "io", String.format("%03d-%060d", i, 0), null, 2);
			}
			Logger2.warn("T", "f", "w1");
			UploadLogCtrl.setLogUploadFlags(4); // 只上传 ERROR
			UploadLogCtrl.startUpload();
			TestEnv.await(() -> Logger2.getLogs(LogType.ERROR).isEmpty(), 10000);

			Map<?, ?> data = (Map<?, ?>) stub.lastRequest("system.sdklog").get("data");
			assertEquals("error", data.get("logType"));
			String content = ZipUtil.uncompress((String) data.get("content"));
			assertTrue(content.length() <= 1024);
			assertTrue(content.contains("029-") && !content.contains("000-"));
			assertEquals(1, TestEnv.requestCount(stub, "system.sdklog"));
			assertEquals("T`f`w1", Logger2.getLogs(LogType.WARN));
		} finally {
			stub.stop();
		}
	}
}
