package cn.uc.gamesdk.view.menu;

/**
 * 悬浮菜单选择菜单项后通知关闭菜单
 */
public interface BridgeHistoryListener {

	void onClose();
}
