package cn.uc.gamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.bridge.BridgeHelper;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.config.parser.RexProjConfCtrl;
import cn.uc.gamesdk.stub.SdkServerStub;

/** 页面通过桥接显示、隐藏加载指示器 */
@RunWith(RobolectricTestRunner.class)
public class LoadingIndicatorTest {
	private SdkServerStub stub;

	@Before
	public void setUp() throws Exception {
		GlobalVars.mainActivity = Robolectric.buildActivity(Activity.class).setup().get();
		stub = TestEnv.start(null);
		TestEnv.init();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	@Test
	public void pageShowsAndHidesLoadingIndicator() {
		PageRouter.open("login");
		SdkWebActivity page = TestEnv.startPage().get();
		BridgeHelper bridge = (BridgeHelper) shadowOf(TestEnv.find(page.getWindow().getDecorView(), WebView.class))
				.getJavascriptInterface("ucgamesdk");
		int images = TestEnv.windowViews(ImageView.class).size();

		bridge.exec("CommonService", "showloadingIndicator", "{}", "c1");
		assertTrue(LoadingIndicator.isShowing());
		assertEquals(images + 2, TestEnv.windowViews(ImageView.class).size());

		bridge.exec("CommonService", "hideLoadingIndicator", "{}", "c2");
		assertFalse(LoadingIndicator.isShowing());
		assertEquals(images, TestEnv.windowViews(ImageView.class).size());
	}

	@Test
	public void showsWithoutItsImages() {
		String url = RexProjConfCtrl.rexProjUrl;
		RexProjConfCtrl.rexProjUrl = "file:///no/such/project";
		try {
			LoadingIndicator.show(GlobalVars.mainActivity);
			assertTrue(LoadingIndicator.isShowing());
			LoadingIndicator.hide();
		} finally {
			RexProjConfCtrl.rexProjUrl = url;
		}
	}
}
