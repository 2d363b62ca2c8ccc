package cn.uc.gamesdk.view.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import cn.uc.gamesdk.control.MenuCtrl;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.menu.ActionParams;
import cn.uc.gamesdk.model.menu.MenuItemParams;
import cn.uc.gamesdk.model.menu.MenuParams;
import cn.uc.gamesdk.view.DrawableUtil;
import cn.uc.gamesdk.view.PageRouter;

/**
 * 悬浮按钮旁弹出的菜单面板：菜单项来自菜单配置，点击打开对应业务页面，并显示各项的未读数
 */
public class FloatMenu {

	private static final String TAG = "FloatMenu";

	/** 未读数在MenuCtrl中的菜单类型 */
	private static final String MENU_TYPE = "menu";

	private Activity activity;

	private MenuParams menuConfig;

	private LinearLayout menuView;

	private ArrayList<MenuItemView> itemViews = new ArrayList<MenuItemView>();

	private BridgeHistoryListener listener;

	public FloatMenu(Activity activity) {
		this.activity = activity;
		menuConfig = new FloatMenuParser().getMenuParams(activity);
		if (menuConfig == null) {
			menuConfig = new MenuParams();
		}
		if (menuConfig.getMenuItems() == null) {
			menuConfig.setMenuItems(new ArrayList<MenuItemParams>());
		}
		menuView = new LinearLayout(activity);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		menuView.setGravity(Gravity.CENTER_VERTICAL);
		// 菜单弹出时刷新未读数
		menuView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				refreshCounts();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	public void setListener(BridgeHistoryListener listener) {
		this.listener = listener;
	}

	/**
	 * 按菜单配置生成菜单项
	 */
	public void initMenu() {
		menuView.removeAllViews();
		itemViews.clear();
		for (final MenuItemParams item : menuConfig.getMenuItems()) {
			MenuItemView itemView = new MenuItemView(activity, item);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openItem(item);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(DrawableUtil.dipToPx(item.getMarginLeft()), 0,
					DrawableUtil.dipToPx(item.getMarginRight()), 0);
			menuView.addView(itemView, params);
			itemViews.add(itemView);
		}
		refreshCounts();
	}

	private void openItem(MenuItemParams item) {
		ActionParams action = item.getAction();
		Logger2.debug(TAG, "openItem", "title=" + item.getTitle() + ",business="
				+ (action != null ? action.getBusiness() : null));
		if (action != null && action.getBusiness() != null && action.getBusiness().length() > 0) {
			PageRouter.open(action.getBusiness(), action.getHash(), action.getParams());
		}
		if (listener != null) {
			listener.onClose();
		}
	}

	private void refreshCounts() {
		for (MenuItemView itemView : itemViews) {
			MenuItemParams item = itemView.getParams();
			String service = item.getBubbleParams() != null ? item.getBubbleParams().getService() : null;
			itemView.setCount(service != null && service.length() > 0 ? MenuCtrl.getCount(MENU_TYPE, service) : 0);
		}
	}

	public View getMenuView() {
		return menuView;
	}

	/**
	 * 按钮在屏幕右侧时（菜单向左展开）的背景
	 */
	public Drawable getRightSideBackground() {
		return loadBackground(menuConfig.getUcBackgroundRightIcon());
	}

	/**
	 * 按钮在屏幕左侧时（菜单向右展开）的背景
	 */
	public Drawable getLeftSideBackground() {
		return loadBackground(menuConfig.getUcBackgroundLeftIcon());
	}

	private Drawable loadBackground(String path) {
		if (path == null || path.length() == 0) {
			path = menuConfig.getUcBackgroundIcon();
		}
		Drawable drawable = null;
		if (path != null && path.length() > 0) {
			drawable = DrawableUtil.loadNinePatchDrawable(path);
		}
		// 未配置背景图时使用纯色背景
		return drawable != null ? drawable : DrawableUtil.createGradientDrawable(Color.WHITE, Color.GRAY);
	}

	public MenuParams getMenuConfig() {
		return menuConfig;
	}

	/**
	 * 悬浮窗隐藏时调用；菜单不持有需要释放的资源，保留菜单项以便再次显示
	 */
	public void release() {
		Logger2.debug(TAG, "release", "");
	}
}
