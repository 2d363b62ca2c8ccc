package cn.uc.gamesdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池
 */
public class ThreadPool {
	private static final AtomicInteger threadCount = new AtomicInteger(1);

	private static final ExecutorService executor = Executors
			.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ThreadPool-" + threadCount.getAndIncrement());
					thread.setDaemon(true);
					return thread;
				}
			});

	/**
	 * 在后台线程执行任务
	 * @param r 任务
	 */
	public static void execute(Runnable r) {
		executor.execute(r);
	}
}
