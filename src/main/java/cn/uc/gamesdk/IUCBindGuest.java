package cn.uc.gamesdk;

/**
 * 游客绑定UC账号接口，由游戏实现
 */
public interface IUCBindGuest {

	/**
	 * 将当前游客绑定到sid对应的UC账号
	 * @param sid UC账号的会话id
	 * @return 绑定结果
	 */
	UCBindGuestResult bind(String sid);
}
