package cn.uc.gamesdk.view.bottom;

/**
 * 底部栏切换页面时通知页面历史已变化（下次加载页面时清除历史）
 */
public interface BridgeHistoryListener {

	void onHistoryChanged();
}
