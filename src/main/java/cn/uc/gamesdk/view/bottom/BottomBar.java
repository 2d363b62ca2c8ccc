package cn.uc.gamesdk.view.bottom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.uc.gamesdk.control.MenuCtrl;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.menu.ActionParams;
import cn.uc.gamesdk.model.menu.MenuItemParams;
import cn.uc.gamesdk.model.menu.MenuParams;
import cn.uc.gamesdk.view.DrawableUtil;
import cn.uc.gamesdk.view.PageRouter;
import cn.uc.gamesdk.view.menu.MenuItemView;

/**
 * SDK页面的底部标签栏：标签项来自底部栏配置，点击打开对应业务页面，进入页面时选中对应标签
 */
public class BottomBar {

	private static final String TAG = "BottomBar";

	/** 消息：选中进入页面对应的标签，obj为ActionParams */
	public static final int MSG_SELECT_TAB = 2310691;

	/** 消息：刷新标签状态与未读数 */
	public static final int MSG_REFRESH = 2310708;

	/** 未读数在MenuCtrl中的菜单类型 */
	private static final String MENU_TYPE = "menu";

	private BottomMenuParser config;

	private LinearLayout view;

	private List<MenuItemView> itemViews = new ArrayList<MenuItemView>();

	private int selectedIndex = -1;

	private BridgeHistoryListener historyListener;

	private Handler bridgeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SELECT_TAB) {
				selectTab((ActionParams) msg.obj);
			} else if (msg.what == MSG_REFRESH) {
				refresh();
			}
		}
	};

	public BottomBar(Context context) {
		config = new BottomMenuParser();
		MenuParams menuParams = config.getMenuParams(context);
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER_VERTICAL);
		Drawable background = null;
		if (menuParams != null && menuParams.getUcBackgroundIcon() != null
				&& menuParams.getUcBackgroundIcon().length() > 0) {
			background = DrawableUtil.loadBitmapDrawable(menuParams.getUcBackgroundIcon());
		}
		if (background != null) {
			view.setBackgroundDrawable(background);
		} else {
			view.setBackgroundColor(Color.parseColor("#F2F2F2"));
		}
		if (menuParams == null || menuParams.getMenuItems() == null) {
			Logger2.warn(TAG, "BottomBar", "底部栏配置读取失败");
			return;
		}
		for (final MenuItemParams item : menuParams.getMenuItems()) {
			MenuItemView itemView = new MenuItemView(context, item);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionParams action = item.getAction();
					Logger2.debug(TAG, "onClick", "title=" + item.getTitle());
					if (action != null && action.getBusiness() != null && action.getBusiness().length() > 0) {
						PageRouter.open(action.getBusiness(), action.getHash(), action.getParams());
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(DrawableUtil.dipToPx(item.getMarginLeft()), 0,
					DrawableUtil.dipToPx(item.getMarginRight()), 0);
			view.addView(itemView, params);
			itemViews.add(itemView);
		}
	}

	public void setHistoryListener(BridgeHistoryListener listener) {
		this.historyListener = listener;
	}

	public Handler getBridgeHandler() {
		return bridgeHandler;
	}

	public View getView() {
		return view;
	}

	/**
	 * 底部栏配置（含显示底部栏的页面url正则）
	 */
	public BottomMenuParser getConfig() {
		return config;
	}

	/**
	 * 选中与进入页面（入口key与hash）对应的标签；切换了标签时通知页面历史变化
	 */
	private void selectTab(ActionParams page) {
		if (page == null) {
			return;
		}
		int index = findTab(page, true);
		if (index < 0) {
			index = findTab(page, false);
		}
		if (index < 0) {
			return;
		}
		Logger2.debug(TAG, "selectTab", "index=" + index + ",business=" + page.getBusiness());
		boolean switched = index != selectedIndex;
		selectedIndex = index;
		refresh();
		if (switched && historyListener != null) {
			historyListener.onHistoryChanged();
		}
	}

	private int findTab(ActionParams page, boolean matchHash) {
		for (int i = 0; i < itemViews.size(); i++) {
			ActionParams action = itemViews.get(i).getParams().getAction();
			if (action != null && equalsText(action.getBusiness(), page.getBusiness())
					&& (!matchHash || equalsText(action.getHash(), page.getHash()))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean equalsText(String a, String b) {
		return (a == null ? "" : a).equals(b == null ? "" : b);
	}

	/**
	 * 刷新标签选中状态与未读数
	 */
	public void refresh() {
		for (int i = 0; i < itemViews.size(); i++) {
			MenuItemView itemView = itemViews.get(i);
			itemView.setSelected(i == selectedIndex);
			MenuItemParams item = itemView.getParams();
			String service = item.getBubbleParams() != null ? item.getBubbleParams().getService() : null;
			itemView.setCount(service != null && service.length() > 0 ? MenuCtrl.getCount(MENU_TYPE, service) : 0);
		}
	}

	public void release() {
		bridgeHandler.removeCallbacksAndMessages(null);
		historyListener = null;
	}
}
