package cn.uc.gamesdk;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.common.ErrorHandler;
import cn.uc.gamesdk.control.InitCtrl;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.model.LoginRecord;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.SdkWebActivity;

/** 测试共用：以游戏的身份设置 SDK 的输入，启动替身服务器，等待异步结果。 */
public final class TestEnv {
	private TestEnv() {
	}

	/** 做游戏该做的部分：应用上下文、游戏参数、联调开关，并把 SDK 指向一个新启动的替身服务器 */
	public static SdkServerStub start(File rexDir) throws Exception {
		SdkServerStub stub = new SdkServerStub(0, rexDir);
		GlobalVars.appContext = RuntimeEnvironment.getApplication();
		GameParamInfo info = new GameParamInfo();
		info.setCpId(1);
		info.setGameId(2);
		info.setServerId(3);
		GlobalVars.gameParamInfo = info;
		GlobalVars.loginInProgress = true;
		UrlConfig.setDomain(stub.domain());
		return stub;
	}

	/** 游戏调用 InitCtrl.init，等到 init 监听器收到结果及初始化后台拉取的 system.config；返回该监听器 */
	public static Calls<String> init() {
		Calls<String> init = new Calls<String>().register("init");
		InitCtrl.init();
		init.awaitCount(1);
		awaitSystemConfig();
		return init;
	}

	/**
	 * 等拉取、缓存 system.config 的后台线程结束：它们写偏好时持有 SdkPreference 的锁，
	 * 拖到本测试结束后写盘永远等不到，下一个测试随之卡住
	 */
	public static void awaitSystemConfig() {
		await(() -> !alive("asyncSystemConfigThread") && !alive("writeToLocalFile"), 20000);
	}

	private static boolean alive(String threadName) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (threadName.equals(t.getName())) {
				return true;
			}
		}
		return false;
	}

	/** PageRouter 启动的页面：取出启动的 Intent，像系统一样建立 Activity */
	public static ActivityController<SdkWebActivity> startPage() {
		Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(SdkWebActivity.class, i).setup();
	}

	/** 等页面收到 bridge.callback(id, result)（最多 timeoutMs 毫秒），返回 result 的 message */
	public static JSONObject awaitCallback(ShadowWebView web, String id, long timeoutMs) throws JSONException {
		String head = "bridge.callback(" + JSONObject.quote(id) + ", ";
		await(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains(head), timeoutMs);
		String js = web.getLastEvaluatedJavascript();
		return new JSONObject(js.substring(js.indexOf(head) + head.length(), js.lastIndexOf(");}catch"))).getJSONObject("message");
	}

	/** 执行主线程上已排队的任务，直到条件成立（最多 timeoutMs 毫秒） */
	public static void await(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 同 await，但让模拟时钟随真实时间前进（Handler.postDelayed 的延时任务到时执行，包括后台线程的） */
	public static void awaitClock(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
			last = now;
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", now < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 当前各窗口（WindowManager 添加的）中所有 type 类型的视图 */
	public static <T> List<T> windowViews(Class<T> type) {
		List<T> out = new java.util.ArrayList<T>();
		android.view.WindowManager wm = (android.view.WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.WINDOW_SERVICE);
		for (android.view.View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) Shadows.shadowOf(wm)).getViews()) {
			collect(root, type, out);
		}
		return out;
	}

	/** v 及其子孙中所有 type 类型的视图 */
	public static <T> List<T> views(android.view.View v, Class<T> type) {
		List<T> out = new java.util.ArrayList<T>();
		collect(v, type, out);
		return out;
	}

	/** v 及其子孙中第一个 type 类型的视图，没有时为 null */
	public static <T> T find(android.view.View v, Class<T> type) {
		List<T> out = views(v, type);
		return out.isEmpty() ? null : out.get(0);
	}

	/** 真实时间过去 ms 毫秒（模拟时钟同步前进） */
	public static void pass(long ms) {
		long end = System.currentTimeMillis() + ms;
		awaitClock(() -> System.currentTimeMillis() >= end, ms + 1000);
	}

	/** SDK 写到 android.util.Log 的日志中第一条含 part 的，从 part 起；没有时为 null */
	public static String sdkLog(String part) {
		for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("UCGameSdk")) {
			if (item.msg.contains(part)) {
				return item.msg.substring(item.msg.indexOf(part));
			}
		}
		return null;
	}

	/** 替身服务器收到的某服务的请求数 */
	public static int requestCount(SdkServerStub stub, String service) {
		int n = 0;
		for (java.util.Map<String, Object> r : stub.requests) {
			n += service.equals(r.get("service")) ? 1 : 0;
		}
		return n;
	}

	/** 登录记录的账号名，按列表顺序 */
	public static String accounts(List<LoginRecord> list) {
		List<String> names = new java.util.ArrayList<String>();
		for (LoginRecord r : list) {
			names.add(r.getAccount());
		}
		return names.toString();
	}

	private static <T> void collect(android.view.View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	/** 记录回调的监听器 */
	public static final class Calls<T> implements UCCallbackListener<T> {
		public final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
		public final List<T> data = new CopyOnWriteArrayList<T>();

		@Override
		public void callback(int code, T d) {
			codes.add(code);
			data.add(d);
		}

		/** 等到至少 n 次回调 */
		public Calls<T> awaitCount(int n) {
			await(() -> codes.size() >= n, 20000);
			return this;
		}

		/** 以名字注册到 ErrorHandler */
		public Calls<T> register(String name) {
			ErrorHandler.registerListener(name, this);
			return this;
		}
	}
}
