package cn.uc.gamesdk.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.control.PayCtrl;
import cn.uc.gamesdk.db.notification.NotificationInfoDao;
import cn.uc.gamesdk.model.NotificationInfo;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.SdkWebActivity;
import cn.uc.gamesdk.view.tip.NotificationTip;

/** 运营提示：登录后拉取、按账号存储、游戏在前台时按优先级显示、点开与关闭、过期与重新登录 */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
	private static final long HOUR = 3600 * 1000L;
	private SdkServerStub stub;

	@Before
	public void setUp() throws Exception {
		GlobalVars.mainActivity = Robolectric.buildActivity(Activity.class).setup().get();
		stub = TestEnv.start(null);
		// system.config 给出的提示节奏：登录后 1 秒拉取，再 1 秒开始显示，间隔 1 秒
		stub.clientConfig.put("getTipsInfoTime", 1);
		stub.clientConfig.put("firstTipsDispalyTime", 1);
		stub.clientConfig.put("tipsShowBlankPeriod", 1);
		TestEnv.init();
		// 等本次替身服务器的 system.config 生效
		TestEnv.await(() -> GlobalVars.tipsShowBlankPeriod == 1 && UrlConfig.getServiceUrl("ucid.user.login").startsWith(stub.baseUrl()), 10000);
		stub.addAccount("alice", "pw");
	}

	@After
	public void tearDown() {
		cn.uc.gamesdk.control.NotificationCtrl.disable();
		stub.stop();
	}

	private static Map<String, Object> tip(int id, int priority, int rate, long endTime) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("msgId", id);
		t.put("content", "tip" + id);
		t.put("contentUrl", "http://127.0.0.1/tips/" + id);
		t.put("displayTime", 2);
		t.put("startTime", 0);
		t.put("endTime", endTime);
		t.put("gameId", 2);
		t.put("msgRate", rate);
		t.put("msgType", 1);
		t.put("priority", priority);
		return t;
	}

	/** 游戏是否在前台（AppUtils.isAppOnTop 看最上面任务的包名） */
	private static void gameOnTop(boolean top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(top ? RuntimeEnvironment.getApplication().getPackageName() : "other.app", "A");
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}

	/** 本地为当前账号存储的提示（按显示顺序） */
	private static List<Integer> stored() {
		List<Integer> ids = new ArrayList<Integer>();
		for (NotificationInfo n : new NotificationInfoDao().readNotificationInfos()) {
			ids.add(n.getMsgId());
		}
		return ids;
	}

	/** 当前显示的提示文字，没有时为 null */
	private static String shown() {
		List<NotificationTip> tips = TestEnv.windowViews(NotificationTip.class);
		return tips.isEmpty() ? null : ((TextView) tips.get(0).getChildAt(1)).getText().toString();
	}

	@Test
	public void tipsAfterLoginShownByPriorityWhileGameOnTop() throws Exception {
		long later = System.currentTimeMillis() + HOUR;
		stub.tips.add(tip(1, 2, 1, later)); // 只显示一次
		stub.tips.add(tip(2, 1, 0, later)); // 优先级最高，可重复
		stub.tips.add(tip(3, 0, 0, System.currentTimeMillis() - 1000)); // 已过期
		stub.tips.add(tip(4, 3, 0, later));
		gameOnTop(false);

		assertTrue(AccountCtrl.login("alice", "pw").isSuccess());
		TestEnv.awaitClock(() -> TipBase.tipView != null, 10000);
		assertEquals(GlobalVars.sessionToken, ((Map<?, ?>) stub.lastRequest("msg.tips.list").get("data")).get("sid"));
		assertEquals(Arrays.asList(2, 1, 4), stored());
		// 再次登录同一账号：再次拉取，但每条只存一次
		AccountCtrl.logout();
		assertTrue(AccountCtrl.login("alice", "pw").isSuccess());
		TestEnv.awaitClock(() -> TestEnv.requestCount(stub, "msg.tips.list") == 2 && TipBase.tipView != null, 10000);
		assertEquals(Arrays.asList(2, 1, 4), stored());
		TestEnv.pass(1500);
		assertNull("游戏不在前台时不显示", shown());

		// 游戏回到前台：先显示优先级最高的；关闭后从本地删除
		gameOnTop(true);
		TestEnv.awaitClock(() -> shown() != null, 5000);
		assertEquals("tip2", shown());
		NotificationTip view = TestEnv.windowViews(NotificationTip.class).get(0);
		((ImageButton) view.getChildAt(2)).performClick();
		TestEnv.awaitClock(() -> shown() == null, 1000);
		assertEquals(Arrays.asList(1, 4), stored());

		// 下一条是只显示一次的提示：显示即从本地删除；点它打开 tipsPage 页面，并暂停提示
		TestEnv.awaitClock(() -> shown() != null, 5000);
		assertEquals("tip1", shown());
		TestEnv.awaitClock(() -> stored().equals(Arrays.asList(4)), 1000);
		view.getChildAt(1).performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tipsPage", page.getStringExtra("uiBusiness"));
		assertEquals("http://127.0.0.1/tips/1", page.getStringExtra("url"));
		TestEnv.awaitClock(() -> shown() == null, 1000);
		TestEnv.pass(3500);
		assertNull("打开提示页面期间不显示提示", shown());

		// 提示页面关闭后继续显示
		Robolectric.buildActivity(SdkWebActivity.class, page).setup().get().finish();
		TestEnv.awaitClock(() -> "tip4".equals(shown()), 5000);
	}

	@Test
	public void reloginAnswerDisablesTips() throws Exception {
		stub.tips.add(tip(2, 1, 0, System.currentTimeMillis() + HOUR));
		gameOnTop(true);
		assertTrue(AccountCtrl.login("alice", "pw").isSuccess());
		TestEnv.awaitClock(() -> "tip2".equals(shown()), 10000);

		// 会话失效：任何需要登录的请求都回答 11，提示随即关闭、停止
		stub.expireSessions();
		assertEquals(11, PayCtrl.createFixedPayOrder(1f).getCode());
		TestEnv.awaitClock(() -> shown() == null, 2000);
		assertNull(TipBase.tipView);
		TestEnv.pass(2500);
		assertNull(shown());
	}
}
