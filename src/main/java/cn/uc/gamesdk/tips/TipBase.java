package cn.uc.gamesdk.tips;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.view.tip.TipView;

import java.util.Timer;

/**
 * 提示基类：持有当前唯一的提示窗口及其定时器和任务
 */
public class TipBase {
	private static final String TAG = "TipBase";

	/** 状态：没有提示窗口 */
	protected static final int STATE_NONE = 0;
	/** 状态：提示窗口显示中，离开前台后需重新附着 */
	protected static final int STATE_ATTACHING = 5;

	/** 当前提示窗口 */
	protected static TipView tipView = null;
	/** 定时器 */
	protected static Timer loopTimer = null;
	/** 定时任务 */
	protected static TipTask loopTask = null;
	/** 当前提示窗口的状态 */
	protected static int state = STATE_NONE;

	/**
	 * 设置当前提示窗口（同步设置，在显示之前调用）
	 */
	static void setupTip(TipView view) {
		setCurrentTip(view);
	}

	/**
	 * 设置当前提示窗口，null表示已关闭
	 */
	public static synchronized void setCurrentTip(TipView view) {
		tipView = view;
		state = view != null ? STATE_ATTACHING : STATE_NONE;
	}

	/**
	 * 取消定时器和任务
	 */
	static synchronized void cancelLoop() {
		if (loopTask != null) {
			loopTask.cancel();
		}
		if (loopTimer != null) {
			loopTimer.cancel();
		}
		loopTask = null;
		loopTimer = null;
		Logger2.debug(TAG, "cancelLoop", "定时器已取消");
	}

	/**
	 * 取消定时器并关闭当前提示窗口
	 */
	static void stopLoop() {
		cancelLoop();
		if (tipView != null) {
			tipView.destroy();
		}
		setCurrentTip(null);
	}
}
