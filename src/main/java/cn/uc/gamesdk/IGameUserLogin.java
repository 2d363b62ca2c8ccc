package cn.uc.gamesdk;

/**
 * 游戏账号登录接口，由游戏实现（设置后登录界面允许使用游戏账号登录）
 */
public interface IGameUserLogin {
}
