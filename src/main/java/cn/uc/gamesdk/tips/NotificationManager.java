/*
 * Shows queued notification tips one at a time from a one-second timer. start keeps the caller's
 * queue, replaces any earlier tip with a new notification tip and starts the loop. Each tick then
 * either hides the attached tip or, while the app is on top, shows the next unexpired entry for
 * its display time. The queue, nextShowTime, firstShow and tipsEnabled are static and shared by
 * all calls, and reset stops the loop and restores their initial values.
 */
package cn.uc.gamesdk.tips;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.NotificationInfo;
import cn.uc.gamesdk.view.tip.NotificationTip;

import java.util.Queue;
import java.util.Timer;

public class NotificationManager extends TipBase {
	private static final String TAG = "NotificationManager";
	
	// Rate value of a tip that is shown only once.
	public static final int SINGLE_TIPS_RATE = 1;
	
	private static final long LOOP_INTERVAL_MS = 1000;
	
	//next show time.
	private static long nextShowTime;
	//notifications info.
	private static Queue<NotificationInfo> notificationQueue = null; 
	// control first show tips.
	private static boolean firstShow = true;
	// control the tips enabled, 
	// if disabled, the tips won't show
	// until they are enabled again.
	private static boolean tipsEnabled = true;
	
	private static NotificationTip notificationView = null;
	
	/**
	 * start loop.
	 */
	public static void start(Queue<NotificationInfo> queue) {
		if(queue.isEmpty()){
			return;
		}
		
		// Kept by reference, so the timer's poll calls also remove entries from the caller's
		// queue.
		notificationQueue = queue;
		if(tipView != null){
			tipView.destroy();
		}
		
		notificationView = new NotificationTip(GlobalVars.appContext);
		setupTip(notificationView);
		
		startTimer();
	}
	
	private static void startTimer() {
		// An existing loop is cancelled first. The check below starts a timer only if both fields
		// are null afterwards; otherwise it logs an error.
		if(loopTimer != null || loopTask != null) {
			Logger2.debug(TAG, "startTimer", "aborted: _loopTimer or _loopTask is not null.");
			cancelLoop();
		}
		
		if(loopTimer == null && loopTask == null) {
			Logger2.debug(TAG, "startTimer", "start timer of detecting foreground or backgroud running...");
			loopTimer = new Timer();
			loopTask = new NotificationTimerTask();
			// Delay 0 runs the first tick at once, and firstShow lets that tick show a tip without
			// waiting for nextShowTime.
			loopTimer.schedule(loopTask, 0, LOOP_INTERVAL_MS);
		} else {
			Logger2.error(
				TAG, 
				"startTimer", 
				"INNER", 
				"aborted: _loopTimer or _loopTask can not cancel.", 
				null, 
				3
			);
		}
	}
	
	
	/**
	 * reset to stop all timers and reset all to initial.
	 */
	public static void reset(){
		// make sure stop loop.
		stopLoop();
		//clear queue.
		if(notificationQueue != null){
			notificationQueue.clear();
		}
		
		nextShowTime = 0;
		tipsEnabled = true;
		firstShow = true;
	}
	
	private static void advanceQueue(){
		// With nothing left, the loop ends and tipView is cleared. Otherwise the next show waits
		// one blank period, e.g. 5 seconds gives now + 5000 ms.
		if(notificationQueue.isEmpty()){
			cancelLoop();
			tipView = null;
		}else{
			nextShowTime = System.currentTimeMillis() + GlobalVars.tipsShowBlankPeriod * 1000;  
		}
	}
	
	public static void enableTips() {
		tipsEnabled = true;
		nextShowTime = System.currentTimeMillis() + GlobalVars.tipsShowBlankPeriod * 1000;
	}
	
	public static void disableTips(){
		tipsEnabled = false;
	}
	
	public static class NotificationTimerTask extends TipTask {
		@Override
		public void onTick() {
			if(tipView == null) {
				Logger2.debug(TAG, "showTips", "NotificationTimerTask showTips _ucTip == null ");
				cancelLoop();
			} else if(tipsEnabled) {
				//得到启动时间到尝试显示tips之间的间隔,然后与LOOP_INTERVAL_MS比较,看是否已经区过该trick了
				long now = System.currentTimeMillis();
				// Negative until nextShowTime passes; e.g. nextShowTime 10000 and now 9400 give
				// -600, so this tick does nothing.
				long currentTrick = now - nextShowTime;
				
				if(firstShow || currentTrick >= 0)
				{
					firstShow = false;
					//已经在显示了，那就先隐藏起来，等重显
					if(tipView.isAttached()) 
					{
						tipView.hide();
						advanceQueue();
					} 
					else 
					{
						if(AppUtils.isAppOnTop())
						{
							NotificationInfo notificationInfo ;
							// Drops expired entries from the queue; e.g. at now 5000, an entry
							// ending at 4000 is skipped and one ending at 6000 is shown.
							do{
								notificationInfo = notificationQueue.poll();
								// queue is empty
								if(notificationInfo == null){
									cancelLoop();
									tipView = null;
									break;
								}
								// skip expired notifications
							}while (now >= notificationInfo.getEndTime());
							// 显示消息
							if(notificationInfo != null){
								notificationView.bindListeners(notificationInfo, tipView);
								Logger2.recordStatNoTiming("tips_promo_t{"+notificationInfo.getMsgId()+"}","","");
								tipView.show(notificationInfo.getContent());
								// A later tick hides the tip once this time passes. With a display
								// time of 8 it stays up about 8 seconds, checked at one-second
								// ticks.
								nextShowTime = System.currentTimeMillis() + notificationInfo.getDisplayTime() * 1000;
								if(notificationInfo.getMsgRate() == SINGLE_TIPS_RATE){
									// update db and memory.
									NotificationCtrl.removeNotification(notificationInfo.getId());
									Logger2.debug(TAG, "showTips", "notificationInfo.getId() is  SINGLE_TIPS_RATE");
								}
								return;
							}else{
								Logger2.debug(TAG, "showTips", "queue is empty, timer already cancel ");
								return;
							}
						} else {
							// In the background the attempt is put off by one blank period instead
							// of being retried on the next tick.
							nextShowTime = System.currentTimeMillis() + GlobalVars.tipsShowBlankPeriod * 1000;
						}
					}
				}
			} else {
				Logger2.debug(TAG, "showTips", "entered page which can't show tips");
			}
		}
	}
}
