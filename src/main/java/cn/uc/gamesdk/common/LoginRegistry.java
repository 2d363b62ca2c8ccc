package cn.uc.gamesdk.common;

import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.IUCBindGuest;

/**
 * UC登录与游戏登录的交互
 */
public class LoginRegistry {

	private static IGameUserLogin gameUserLogin;
	private static IUCBindGuest ucBindGuest;
	public static boolean isGuestBound;

	/** 
	 * 得到游戏登陆接口
	 * @return IGameUserLogin 
	 */
	public static IGameUserLogin getGameUserLogin() {
		return gameUserLogin;
	}

	/** 
	 * 设置游戏登陆接口
	 * @param gameUserLogin 
	 */
	public static void setGameUserLogin(IGameUserLogin gameUserLogin) {
		LoginRegistry.gameUserLogin = gameUserLogin;
	}

	/** 
	 * 设置游客绑定接口
	 * @param ucBindGuest 
	 */
	public static void setUcBindGuest(IUCBindGuest ucBindGuest) {
		LoginRegistry.ucBindGuest = ucBindGuest;
	}

	/** 
	 * 得到游客绑定接口
	 * @return IUCBindGuest 
	 */
	public static IUCBindGuest getUcBindGuest() {
		return ucBindGuest;
	}

}
