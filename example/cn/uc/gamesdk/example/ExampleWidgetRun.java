package cn.uc.gamesdk.example;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.bridge.BridgeHelper;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.SdkWebActivity;
import cn.uc.gamesdk.view.loginwidget.LoginWidget;

/**
 * 控件模式下运行示例游戏：替身服务器的 system.config 选原生登录面板（loginUISwitchByUC = 2），
 * 游戏登录时登录页转到游戏之上的面板（页面的 jumpToLoginWidget 由这里代做），玩家输入密码登录，游戏打印 login 回调。
 * mvn -B test -Dtest=ExampleWidgetRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleWidgetRun {

	@Test
	public void run() throws Exception {
		SdkServerStub stub = new SdkServerStub(0, null);
		stub.clientConfig.put("loginUISwitchByUC", 2); // UCLoginFaceType.USE_WIDGET
		stub.addAccount("player1", "secret1");
		ExampleGame.serverDomain = stub.domain();
		ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
		TestEnv.await(() -> TestEnv.sdkLog("init : 0") != null, 20000);

		game.login();
		SdkWebActivity page = TestEnv.startPage().get();
		WebView web = TestEnv.find(page.getWindow().getDecorView(), WebView.class);
		TestEnv.await(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null, 20000);
		((BridgeHelper) Shadows.shadowOf(web).getJavascriptInterface("ucgamesdk")).exec("LoginService",
				"jumpToLoginWidget", "{\"uiBusiness\":\"loginWidget\",\"data\":{\"ucid\":\"player1\"}}", "1");

		TestEnv.await(() -> panel(game) != null, 20000);
		LoginWidget panel = panel(game);
		TestEnv.await(() -> panel.getUsernameWidget().getInputField().length() > 0, 20000);
		System.out.println("login panel over the game, account: " + panel.getUsernameWidget().getInputField().getText());
		panel.getPasswordWidget().getInputField().setText("secret1");
		panel.getLoginButton().performClick();
		TestEnv.await(() -> TestEnv.sdkLog("login : ") != null, 20000);
		TestEnv.await(() -> panel(game) == null, 20000);
		System.out.println("login panel closed");
		stub.stop();
	}

	/** 游戏窗口中的登录面板 */
	private static LoginWidget panel(ExampleGame game) {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			if (v instanceof LoginWidget) {
				return (LoginWidget) v;
			}
		}
		return null;
	}
}
