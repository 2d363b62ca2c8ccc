package cn.uc.gamesdk.tips;

import java.util.TimerTask;

/**
 * 提示的定时任务，每次执行时调用onTick
 */
public abstract class TipTask extends TimerTask {

	@Override
	public void run() {
		onTick();
	}

	/**
	 * 定时执行的操作
	 */
	public abstract void onTick();
}
