package cn.uc.gamesdk.common;

/**
 * 一次性的异步结果回调
 * @param <T> 结果类型
 */
public interface Callback<T> {

	/**
	 * 回调结果
	 * @param obj 结果
	 */
	void callback(T obj);
}
