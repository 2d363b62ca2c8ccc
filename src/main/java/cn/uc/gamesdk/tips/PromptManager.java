/*
 * Shows a single prompt tip and keeps it attached while the app is in the foreground. showPrompt
 * acts only when no tip exists: it sets up the prompt, sets GlobalVars.isPayOnline when the shared
 * tip is a PromptTip, and starts a 200 ms timer. Each PromptTimerTask tick reattaches a detached
 * tip while the state is attaching and the app is on top. dismissPrompt stops the loop, and the
 * public entry points synchronize on the class.
 */
package cn.uc.gamesdk.tips;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.view.tip.PromptTip;

import java.util.Timer;

public class PromptManager extends TipBase {
	private static final String TAG = "PromptManger";
	private static PromptTip promptView = null;
	/**
	 * 开启Tips的方法入口（第一次）
	 *
	 * @param showCancleButton 是否显示取消按钮
	 */
	public static synchronized void showPrompt(String msg,boolean showCancleButton) {
		if(tipView == null) {
			promptView = new PromptTip(GlobalVars.appContext);
			setupTip(promptView);
			promptView.show(msg,showCancleButton);
			//当前显示的是PromptTip时，payonline值为true
			if (tipView instanceof PromptTip) {
				GlobalVars.isPayOnline = true;
			}
			startTimer();
		}else{
			Logger2.debug(TAG, "startTipsShow", "_ucTip 不为 null，需检查是否方法调用错误");
		}
	}
	
	private static void startTimer() {
		// Unlike the notification loop, an existing timer is never cancelled here; the call only
		// logs and returns.
		if(loopTimer == null && loopTask == null) {
			Logger2.debug(TAG, "startTimer", "start timer of detecting foreground or backgroud running...");
			loopTimer = new Timer();
			loopTask = new PromptTimerTask();
			loopTimer.schedule(loopTask, 0, 200);
		} else {
			Logger2.debug(TAG, "startTimer", "aborted: _loopTimer or _loopTask is not null.");
		}
	}
	
	/**
	 * 更换欢迎语
	 * @param msg
	 */
	public static synchronized void updateWelcomeMessage(String msg){
		if(tipView != null){
			promptView.postMessage(msg);
			Logger2.recordStatNoTiming("tips_welcome_t","","");
		}else{
			Logger2.debug(TAG, "changeToWelcomeMsg", "_ucTip 为 null，需检查是否方法调用错误");
		}
	}
	/**
	 * 关闭Tips的方法
	 */
	public static synchronized void dismissPrompt() {
		if(tipView != null){
			stopLoop();
		}else{
			Logger2.debug(TAG, "stopTipsShow", "_ucTip 为 null，需检查是否方法调用错误");
		}
	}
	
	public static class PromptTimerTask extends TipTask {
		
		@Override
		public void onTick() {
			if (state == STATE_ATTACHING) {
				if (tipView != null) {
					if (!tipView.isAttached()) {
						// Task is attaching, so we should ensure whether the tip has been attached.
						if(AppUtils.isAppOnTop()) {
							tipView.attach();
						}
					}
				}
			}
		}
	}
}
