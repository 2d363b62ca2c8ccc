/*
 * Menu-wide configuration: the list of item settings, three background image names, a width and a
 * list of URL patterns labelled invisible. The URL list is built from JSON by parseInVisibleUrls.
 * Everything else comes in through setters or the list constructor.
 */
package cn.uc.gamesdk.model.menu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 菜单的配置信息
 */
public class MenuParams {
	/**
	* 所有菜单项
	*/
	protected List<MenuItemParams> menuItems;
	/**
	* UC开放平台背景图片
	*/
	private String ucBackgroundIcon;
	/**
	* UC开放平台左背景图片
	*/
	private String ucBackgroundLeftIcon;
	/**
	* UC开放平台右背景图片
	*/
	private String ucBackgroundRightIcon;
	/**
	* 菜单的宽度
	*/
	private int width;
	/**
	* 不可见的url
	*/
	private List<String> inVisibleUrls;
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int _width) {
		this.width = _width;
	}
	public MenuParams() {
	}
	public MenuParams(List<MenuItemParams> _menuItems) {
		this.menuItems = _menuItems;
	}
	
	/**
	* 获取 List<MenuItemParams> _menuItems 所有菜单项
	*/
	public List<MenuItemParams> getMenuItems() {
		return menuItems;
	}
	/**
	* 设置 List<MenuItemParams> _menuItems 所有菜单项
	*/
	public void setMenuItems(List<MenuItemParams> _menuItems) {
		this.menuItems = _menuItems;
	}
	public String getUcBackgroundIcon() {
		return ucBackgroundIcon;
	}
	public void setUcBackgroundIcon(String _ucBackgroundIcon) {
		this.ucBackgroundIcon = _ucBackgroundIcon;
	}
	
	/**
	 * Returns null until parseInVisibleUrls has run, and an empty list after it ran with a null
	 * array.
	 */
	public List<String> getInVisibleUrls() {
		return inVisibleUrls;
	}
	
	/**
	 * Replaces any earlier list with a fresh one on each call. Entries are read with optString and
	 * a "" fallback, and empty results are dropped, so ["a", "", "b"] gives ["a", "b"].
	 */
	public void parseInVisibleUrls(JSONArray _inVisibleUrlArrays) {
		this.inVisibleUrls = new ArrayList<String>();
		if(_inVisibleUrlArrays!=null) {
			for(int i=0;i<_inVisibleUrlArrays.length();i++) {
				String urlPattern = _inVisibleUrlArrays.optString(i, "");
				if(urlPattern.length()>0) {
					this.inVisibleUrls.add(urlPattern);
				}
			}
		}
	}
	public String getUcBackgroundLeftIcon() {
		return ucBackgroundLeftIcon;
	}
	public void setUcBackgroundLeftIcon(String _ucBackgroundLeftIcon) {
		this.ucBackgroundLeftIcon = _ucBackgroundLeftIcon;
	}
	public String getUcBackgroundRightIcon() {
		return ucBackgroundRightIcon;
	}
	public void setUcBackgroundRightIcon(String _ucBackgroundRightIcon) {
		this.ucBackgroundRightIcon = _ucBackgroundRightIcon;
	}
	@Override
	public String toString() {
		return "MenuParams [_menuItems=" + menuItems
				+ ", _ucBackgroundIcon=" + ucBackgroundIcon
				+ ", _ucBackgroundLeftIcon=" + ucBackgroundLeftIcon
				+ ", _ucBackgroundRightIcon=" + ucBackgroundRightIcon
				+ ", _width=" + width + ", _inVisibleUrls=" + inVisibleUrls
				+ "]";
	}

}
