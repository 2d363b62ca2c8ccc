package cn.uc.gamesdk.common;

import cn.uc.gamesdk.log.Logger2;

/**
 * 简单的后台任务：每次execute在新线程中执行一次runTask，可重复执行
 *
 * @param <T> 任务参数类型
 */
public abstract class AsyncTask2<T> {
	/** 日志标签 */
	private static final String TAG = "AsyncTask2";

	/** 任务是否正在执行 */
	private volatile boolean running = false;

	/**
	 * 任务内容，在后台线程中执行
	 *
	 * @param param 任务参数
	 */
	public abstract void runTask(T param);

	/**
	 * 在后台线程中执行任务，执行期间isRunning返回true
	 *
	 * @param param 任务参数
	 */
	public synchronized void execute(final T param) {
		if (running) {
			Logger2.debug(TAG, "execute", "任务正在执行，忽略本次执行");
			return;
		}
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runTask(param);
				} catch (Throwable e) {
					Logger2.warn(TAG, "execute", "任务执行异常：" + e);
				} finally {
					running = false;
				}
			}
		}).start();
	}

	/**
	 * 任务是否正在执行
	 */
	public boolean isRunning() {
		return running;
	}
}
