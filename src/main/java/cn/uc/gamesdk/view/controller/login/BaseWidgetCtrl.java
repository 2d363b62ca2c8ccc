package cn.uc.gamesdk.view.controller.login;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 登录控件界面控制器基类。
 * 生命周期：初始化配置 → 创建界面 → 显示（加入窗口）/ 隐藏（移出窗口）。
 * 界面以 TYPE_APPLICATION 窗口显示在游戏的 Activity 之上。
 */
public abstract class BaseWidgetCtrl {
	/** 游戏的 Activity */
	private Activity activity;

	/**
	 * 子类在 super() 之后自行调用 initConfig() 与 createView()
	 * 
	 * @param activity
	 *            游戏的 Activity
	 */
	public BaseWidgetCtrl(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return 游戏的 Activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * @return Activity 自身的窗口管理器（应用级窗口需要 Activity 的窗口令牌）
	 */
	public WindowManager getWindowManager() {
		return activity.getWindowManager();
	}

	/**
	 * 初始化界面配置信息
	 */
	public abstract boolean initConfig();

	/**
	 * 根据配置创建界面
	 */
	public abstract boolean createView();

	/**
	 * 显示界面
	 */
	public abstract boolean show();

	/**
	 * 隐藏（移除）界面
	 */
	public abstract boolean hide();
}
