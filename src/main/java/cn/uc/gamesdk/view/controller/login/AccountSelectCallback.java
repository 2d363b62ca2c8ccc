package cn.uc.gamesdk.view.controller.login;

/**
 * 历史帐号列表的操作回调
 * 
 * @param <T>
 *            操作类型
 */
public interface AccountSelectCallback<T> {
	/**
	 * @param action
	 *            操作类型
	 * @param data
	 *            操作数据
	 */
	void onResult(T action, Object data);
}
