package cn.uc.gamesdk.example;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.common.ErrorHandler;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.config.parser.RexController;
import cn.uc.gamesdk.control.ExternalDataCtrl;
import cn.uc.gamesdk.control.InitCtrl;
import cn.uc.gamesdk.control.PayCtrl;
import cn.uc.gamesdk.control.PlatformCtrl;
import cn.uc.gamesdk.control.RoleCtrl;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.view.floater.FloatWindow;
import cn.uc.gamesdk.view.menu.FloatMenu;

/**
 * 示例游戏：只做游戏该做的部分——设置SDK的输入、注册监听器、调用SDK的入口，并打印每个回调。
 */
public class ExampleGame extends Activity {
	/** SDK服务器（联调环境）的域名，启动前设置 */
	public static String serverDomain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalVars.appContext = getApplicationContext();
		GlobalVars.mainActivity = this;
		GameParamInfo info = new GameParamInfo();
		info.setCpId(1);
		info.setGameId(2);
		info.setServerId(3);
		GlobalVars.gameParamInfo = info;
		GlobalVars.loginInProgress = true; // 联调环境
		UrlConfig.setDomain(serverDomain);

		ErrorHandler.registerListener("init", new UCCallbackListener<String>() {
			public void callback(int code, String msg) {
				print("init: " + code + " " + msg);
				if (code == 0) {
					StringBuilder err = new StringBuilder();
					boolean valid = RoleCtrl.validateRole("一区", "r1001", "勇者", err);
					print("validateRole: " + valid + " " + err);
					submitGameData();
					showFloatButton();
					print("login entry: " + RexController.getH5EntryPath("login"));
				}
			}
		});
		InitCtrl.init();
	}

	/** 登录：打开SDK的登录页；控件模式下登录页转到游戏之上的原生登录面板 */
	public void login() {
		PlatformCtrl.enterBusiness("login", new UCCallbackListener<String>() {
			public void callback(int code, String msg) {
				print("login: " + code + " " + msg);
			}
		});
		PlatformCtrl.openPage("login", "", "", "");
	}

	/** 固定金额下单（在游戏的工作线程调用）：结果交给游戏的 pay 监听器 */
	public void pay(float amount) {
		ErrorHandler.registerListener("pay", new UCCallbackListener<OrderInfo>() {
			public void callback(int code, OrderInfo order) {
				print("pay: " + code + " " + (order == null ? null : order.getOrderId()));
			}
		});
		PayCtrl.createFixedPayOrder(amount);
	}

	/** 提交游戏数据（角色等级） */
	public void submitGameData() {
		try {
			ExternalDataCtrl.submitExternalData("loginGameRole", new JSONObject().put("roleLevel", 12));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** 悬浮按钮：挂到游戏界面上（默认位置），打印菜单的第一项 */
	public void showFloatButton() {
		FloatWindow floatWindow = new FloatWindow();
		floatWindow.attachToActivity(this);
		floatWindow.showAt(-1, -1, true);
		print("float menu first item: " + new FloatMenu(this).getMenuConfig().getMenuItems().get(0).getTitle());
	}

	private static void print(String line) {
		System.out.println(line);
	}
}
