package cn.uc.gamesdk;

/**
 * SDK回调游戏的监听接口，由游戏实现
 * @param <T> 回调数据的类型
 */
public interface UCCallbackListener<T> {

	/**
	 * 回调
	 * @param code 状态码
	 * @param data 回调数据
	 */
	void callback(int code, T data);
}
