package cn.uc.gamesdk.example;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.bridge.BridgeHelper;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.d.database.AccountHistoryDao;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.model.AutoLoginInfo;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.SdkWebActivity;

/**
 * 运行示例游戏：启动替身服务器和游戏Activity，打印每个回调；再停掉替身服务器，重新提交游戏数据，打印失败码。
 * mvn -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		SdkServerStub stub = new SdkServerStub(0, null);
		System.out.println("stand-in SDK server: " + stub.baseUrl());
		ExampleGame.serverDomain = stub.domain();
		// 设备上留有老版本SDK（1.x）的账号库，初始化时迁移其中的账号
		GlobalVars.appContext = RuntimeEnvironment.getApplication();
		AutoLoginInfo old = new AutoLoginInfo();
		old.setUsername("olduser");
		old.setPassword("oldpass");
		new AccountHistoryDao().addAccount(old);
		ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();

		System.out.println("gameData reply: " + waitFor(() -> TestEnv.sdkLog("ucid.game.gameData -> ")));
		System.out.println("account carried over: " + DaoFactory.getUcidHistoryDao().getAll().get(0).getAccount());
		// 在替身服务器上注册一个账号，登录页通过桥接（exec，与页面的调用相同）登录它，游戏的 login 监听器打印登录回调
		stub.addAccount("player1", "pass1");
		game.login();
		SdkWebActivity loginPage = TestEnv.startPage().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) loginPage.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView web = Shadows.shadowOf((WebView) root.getChildAt(root.getChildCount() - 1));
		BridgeHelper bridge = (BridgeHelper) web.getJavascriptInterface("ucgamesdk");
		bridge.exec("LoginService", "login", "{account:'player1',password:'pass1',accountType:0,rememberPassword:true}", "1");
		System.out.println("login reply: " + waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("callback(\"1\"")
				? web.getLastEvaluatedJavascript() : null));
		bridge.exec("LoginService", "loginNotifyCp", "{code:1,msg:'登录成功'}", "2");
		loginPage.finish();
		game.pay(6); // 本线程即游戏的工作线程；pay 回调在主线程送达
		TestEnv.await(() -> true, 1000);
		stub.stop();
		System.out.println("stand-in stopped");
		game.submitGameData();
		System.out.println("gameData callback: " + waitFor(() -> TestEnv.sdkLog("游戏数据收集接口出错")));

		// 打开SDK登录页（系统按 PageRouter 的 Intent 建立页面），玩家离开时游戏的 login 监听器打印退出回调
		game.login();
		SdkWebActivity page = TestEnv.startPage().get();
		System.out.println("login page opened: " + page.getIntent().getStringExtra("h5EntryKey"));
		page.finish();
	}

	private static String waitFor(Supplier<String> line) {
		String[] found = new String[1];
		TestEnv.await(() -> (found[0] = line.get()) != null, 20000);
		return found[0];
	}
}
