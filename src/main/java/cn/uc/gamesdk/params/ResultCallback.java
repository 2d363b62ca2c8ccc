package cn.uc.gamesdk.params;

/**
 * sdk服务器响应中updateFreq的拦截器，每个响应解析后调用
 */
public interface ResultCallback {

	/**
	 * 收到响应中的资源更新频率
	 * @param updateFreq 更新频率（小时），响应中没有时为0
	 */
	void onUpdateFreq(int updateFreq);
}
