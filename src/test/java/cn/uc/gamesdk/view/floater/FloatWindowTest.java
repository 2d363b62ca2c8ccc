package cn.uc.gamesdk.view.floater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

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
import cn.uc.gamesdk.control.MenuCtrl;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.util.PreferenceUtil;
import cn.uc.gamesdk.view.menu.MenuItemView;

/** 游戏挂上悬浮按钮：位置、拖动贴边、点开菜单打开页面、未读数气泡 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
	private SdkServerStub stub;
	private Activity game;
	private String keyX, keyY;
	private int width, height;
	private FloatWindow window;

	@Before
	public void setUp() throws Exception {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		GlobalVars.mainActivity = game;
		stub = TestEnv.start(null);
		TestEnv.init();
		// 等本次替身服务器的 system.config 生效
		TestEnv.await(() -> UrlConfig.getServiceUrl("ucid.user.login").startsWith(stub.baseUrl()), 10000);
		keyX = game.getClass().getName() + "PORTRAIT_X";
		keyY = game.getClass().getName() + "PORTRAIT_Y";
		width = game.getResources().getDisplayMetrics().widthPixels;
		height = game.getResources().getDisplayMetrics().heightPixels;
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/** 游戏的做法：attachToActivity 再 showAt */
	private FloatButton attach(double x, double y) {
		window = new FloatWindow();
		window.attachToActivity(game);
		window.showAt(x, y, true);
		TestEnv.await(() -> true, 10);
		return TestEnv.windowViews(FloatButton.class).get(0);
	}

	private static WindowManager.LayoutParams params(View button) {
		return (WindowManager.LayoutParams) ((View) button.getParent()).getLayoutParams();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		TestEnv.await(() -> true, 10);
	}

	@Test
	public void attachedAtDefaultOrSavedPositionAndDraggedToAnEdge() throws Exception {
		FloatButton button = attach(-1, -1);
		// float_button.json：startX 100（右边），startY 50（%）
		assertEquals(width, params(button).x);
		assertEquals(height * 50 / 100, params(button).y);

		// 向左拖过屏幕中线后松开：贴到左边，位置保存（坐标相对按钮，按钮随手指移动）
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		Thread.sleep(30);
		touch(button, MotionEvent.ACTION_MOVE, 10 - width * 3 / 4, 40);
		touch(button, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(0, params(button).x);
		assertEquals(height / 2 + 30, params(button).y);
		assertEquals(0, PreferenceUtil.getInt(game, keyX, -1));
		assertEquals(height / 2 + 30, PreferenceUtil.getInt(game, keyY, -1));

		// 游戏收起后再挂上：用保存的位置
		window.hide();
		assertTrue(TestEnv.windowViews(FloatButton.class).isEmpty());
		PreferenceUtil.putInt(game, keyY, 77);
		button = attach(-1, -1);
		assertEquals(0, params(button).x);
		assertEquals(77, params(button).y);

		// 同一窗口收起再显示：未读数广播仍到达按钮，再收起不出错
		window.hide();
		window.showAt(-1, -1, true);
		game.sendBroadcast(new Intent("uc.bubble.update.action").putExtra("number", 3));
		TestEnv.await(() -> true, 10);
		assertTrue(TestEnv.windowViews(FloatButton.class).get(0).isBubbleShown());
		window.hide();
	}

	@Test
	public void tapOpensMenuWhoseItemOpensItsPageAndBadgeShowsServerCount() throws Exception {
		stub.addAccount("alice", "pw");
		stub.counts.put("msg.notice.count", 7);
		FloatButton button = attach(0, 20);
		assertEquals(0, params(button).x);
		assertFalse(button.isBubbleShown());

		// 登录后刷新菜单未读数：服务器给出的数经广播到达按钮
		assertTrue(AccountCtrl.login("alice", "pw").isSuccess());
		MenuCtrl.updateMenu("menu", true);
		TestEnv.await(button::isBubbleShown, 10000);
		assertEquals(GlobalVars.sessionToken, ((java.util.Map<?, ?>) stub.lastRequest("msg.notice.count").get("data")).get("sid"));

		// 点一下：菜单展开，图标换成展开图标，气泡隐藏，菜单项显示未读数
		android.graphics.drawable.Drawable closedIcon = button.getDrawable();
		touch(button, MotionEvent.ACTION_DOWN, 5, 5);
		touch(button, MotionEvent.ACTION_UP, 5, 5);
		assertFalse(button.isBubbleShown());
		assertFalse(closedIcon == button.getDrawable());
		java.util.List<MenuItemView> items = TestEnv.windowViews(MenuItemView.class);
		assertEquals(2, items.size());
		MenuItemView first = items.get(0);
		assertEquals("个人中心", first.getParams().getTitle());
		assertEquals("7", ((TextView) first.getChildAt(0)).getText().toString());

		// 点菜单项：打开其业务页面，菜单收起
		first.performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(page);
		assertEquals("user_center", page.getStringExtra("h5EntryKey"));
		TestEnv.await(() -> TestEnv.windowViews(MenuItemView.class).isEmpty(), 5000);
		assertSame(closedIcon, button.getDrawable());
		TestEnv.await(button::isBubbleShown, 10000);
	}
}
