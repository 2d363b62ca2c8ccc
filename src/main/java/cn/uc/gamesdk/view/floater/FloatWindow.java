/*
 * Shows a draggable floating button in its own window above an activity and toggles a popup menu
 * beside it. attachToActivity must run first: it sets up the window parameters, button settings
 * and menu panel, then builds the views. showAt adds the window at a position saved per activity
 * class and orientation, falling back to a screen edge and a percentage height; hide removes it.
 * The touch listener moves the window while dragging, snaps it to the nearer side on release and
 * saves the spot, while a tap opens or closes the menu on the side away from the edge. A broadcast
 * receiver registered by showAt keeps the bubble count current.
 */
package cn.uc.gamesdk.view.floater;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.MenuCtrl;
import cn.uc.gamesdk.config.parser.FloatButtonParser;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.menu.FloatButtonParams;
import cn.uc.gamesdk.model.menu.MenuItemParams;
import cn.uc.gamesdk.util.PreferenceUtil;
import cn.uc.gamesdk.view.DrawableUtil;
import cn.uc.gamesdk.view.menu.BridgeHistoryListener;
import cn.uc.gamesdk.view.menu.FloatMenu;

import java.util.List;

/**
 * 悬浮按钮窗口，点击展开菜单，可拖动并保存位置
 */
public class FloatWindow {
	
	private static final String TAG = "UcFloater";
	private Activity activity;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private FloatButtonParser infoHelper;
	private FloatButtonParams floatConfig;
	private LinearLayout rootLayout  = null;
	private boolean visible = false;
	private FloatButton floatButton;
	/**
	 * Button size in pixels, converted from the dip values in the button settings.
	 */
	private int buttonWidth, buttonHeight;
	private PopupWindow menuPopup  = null;
	private FloatMenu menuPanel  = null;
	private LinearLayout menuContainer  = null;
	/**
	 * Refreshed on each showAt call; the touch listener uses them to snap and to pick the menu
	 * side, so they stay zero until showAt runs.
	 */
	private int screenWidth, screenHeight;
	/**
	 * Shared by the touch listener, the receiver and the menu's close listener; true while the
	 * popup is hidden, and the bubble is re-shown only in that state.
	 */
	boolean menuClosed = true;
	/**
	 * Window position taken at each touch event while not dragging; the baseline for the slop
	 * check.
	 */
	private int dragStartX, dragStartY;
	private int touchSlop;
	private boolean dragging = false;
	
	/**
	 * Preference keys for the saved position, set in showAt; if the orientation is neither
	 * landscape nor portrait they keep their previous values.
	 */
	private String positionKeyX;
	private String positionKeyY;
	
	/**
	 * Last snapped position, written to preferences when a drag ends.
	 */
	private Point lastPosition = new Point();
	
	public void attachToActivity(Activity activity){
		this.activity = activity;
		//更新全局Context
		if (GlobalVars.appContext == null) {
			GlobalVars.appContext = activity.getApplicationContext();
		}
		this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		this.layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		infoHelper = new FloatButtonParser();
		floatConfig = infoHelper.getButtonParams(activity);
		// The slop from the settings is in dip; it is compared with window offsets in pixels.
		touchSlop = DrawableUtil.dipToPx(floatConfig.getTouchSlop());
		menuPanel = new FloatMenu(activity);
		// Closing from inside the menu follows the same steps as a tap-to-close: dismiss, show the
		// bubble, mark the menu closed and report the "menu" entry to MenuCtrl.
		menuPanel.setListener(new BridgeHistoryListener() {
			@Override
			public void onClose(){
				if(menuPopup != null){
					menuClosed = true;
					menuPopup.dismiss();
					floatButton.showBubble();
					floatButton.setMenuClosed();
					MenuCtrl.updateMenu("menu", false);
				}
			}
		});
		// Must run after menuPanel is created, because initViews builds the popup around the
		// menu's view.
		this.initViews();
	}

	/**
	 * 广播接收者，根据传递的number更新悬浮按钮的气泡
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0; the count is always stored, but the bubble is shown only
			// if it is positive and the menu is closed.
			int number = intent.getIntExtra("number", 0);
			Logger2.debug(TAG, "receive broadcast", "get broadcast:" + number);
			floatButton.setBubbleNumber(number);
			if (number > 0 && menuClosed) {
				floatButton.showBubble();
			}
		}
	};
	
	/**
	 * 注册气泡更新广播
	 */
	private void registerUpdateReceiver(){
		IntentFilter filter= new IntentFilter();  
        filter.addAction("uc.bubble.update.action");  
        activity.registerReceiver(updateReceiver, filter);
	}
	
	public void unregisterReceiver(){
		// Android throws if the receiver is not currently registered, so this must follow a
		// registration made by showAt.
		activity.unregisterReceiver(updateReceiver);
	}
	
    private void initViews(){
    	
		// set up the float-menu display button
		buttonWidth = DrawableUtil.dipToPx(floatConfig.getButtonWidth());
		buttonHeight = DrawableUtil.dipToPx(floatConfig.getButtonHeight());
		ViewGroup.LayoutParams floatbuttonLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
				
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout = new LinearLayout(activity);
		// The root holds only the button; the popup menu lives in a separate PopupWindow anchored
		// to it.
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams));
		
		floatButton = new FloatButton(activity, floatConfig);
		floatButton.setLayoutParams(floatbuttonLayoutParams);
		floatButton.setOnTouchListener(touchListener);
		rootLayout.addView(floatButton);
		
		BubbleView bubble=new BubbleView(activity, floatButton, floatConfig.getBubbleParams());
		floatButton.setBubble(bubble);
		
		// initialize the bubble icon's display state
		int number = MenuCtrl.getTotalCount("menu");
		floatButton.setBubbleNumber(number);
		if (number > 0) {
			floatButton.showBubble();
		}

		// set up the popup menu
		menuContainer = createMenuLayout();
		menuPopup = new PopupWindow(menuContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPanel.initMenu();
		menuPopup.setOutsideTouchable(true);
		menuPopup.setTouchable(true);
	}
    
    /**
     * x and y are percentages from 0 to 100; a value outside that range falls back to the defaults
     * in the settings.
     */
    public void showAt(double x,double y,boolean visible){
    	// A visible window is removed and re-added below, so a repeat call repositions it; the
    	// receiver is registered only when moving from hidden to visible.
    	if(this.visible){
    		windowManager.removeView(rootLayout);
        } else if (visible) {
        	//显示时注册广播，hide时注销
        	registerUpdateReceiver();
        }
        this.visible = visible;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
    	screenWidth = dm.widthPixels;
    	screenHeight = dm.heightPixels;
    	// Keys include the activity class and orientation, so each screen and orientation keeps
    	// its own saved spot.
    	if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
    		positionKeyX = activity.getClass().getName()+"LANDSCAPE_X";
    		positionKeyY = activity.getClass().getName()+"LANDSCAPE_Y";
    	}else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
    		positionKeyX = activity.getClass().getName()+"PORTRAIT_X";
    		positionKeyY = activity.getClass().getName()+"PORTRAIT_Y";
    	}
        int defaultX,defaultY;
        // Only an edge is chosen: with screenWidth 1080, x=70 gives 1080 and x=30 gives 0. An
        // argument of 50 goes right, while a settings value of 50 goes left because that test is
        // strict.
        if(x>=0&&x<=100){
       	 if(x >= 50){
       		 defaultX = screenWidth;
       	 }else{
       		 defaultX = 0;
       	 }
        }else{
       	 if (floatConfig.getDefaultX() > 50){
       		 defaultX = screenWidth;
       	 }else{
       		 defaultX = 0;
       	 }
        }
		if(y>=0&&y<=100){
			// Example: screenHeight 1920 and y=25 give 480.
			defaultY = (int) (screenHeight*y) / 100;
		}else{
			defaultY = (int)(floatConfig.getDefaultY()*screenHeight) / 100;
		}
		// A saved position takes precedence over the computed default.
		this.layoutParams.x = PreferenceUtil.getInt(activity, positionKeyX, defaultX);
		this.layoutParams.y = PreferenceUtil.getInt(activity, positionKeyY, defaultY);
		if (visible){
			windowManager.addView(rootLayout, layoutParams);
		}
    }

	public synchronized void hide() {
		// Does nothing when already hidden; otherwise it also unregisters the receiver and
		// releases the menu panel.
		if(this.visible){
			windowManager.removeView(rootLayout);
			unregisterReceiver();
			menuPanel.release();
			this.visible = false;
		}
	}
    
    /**
     * 保存当前悬浮按钮所在的位置信息
     */
	private void savePosition(){
		// Stored under the keys set by the last showAt, so the orientation in effect at that call
		// decides where the value lands.
		PreferenceUtil.putInt(this.activity, this.positionKeyX, this.lastPosition.x);
		PreferenceUtil.putInt(this.activity, this.positionKeyY, this.lastPosition.y);
	}
    
    View.OnTouchListener touchListener = new View.OnTouchListener(){
    	// Touch point inside the button at ACTION_DOWN. Until a drag starts the window stays put,
    	// so x minus this value is the total finger travel since the press.
    	float[] downPosition = new float[] {0, 0};
    	// Time of the last handled move, used to apply window updates at most about every 25 ms.
    	long lastMoveTime = System.currentTimeMillis();
    	
    	@Override
		public boolean onTouch(View v, MotionEvent event) {
			int eventaction = event.getAction();

			if (!dragging) {
				dragStartX = layoutParams.x;
				dragStartY = layoutParams.y;
			}

			// Coordinates are relative to the button. Once the window follows the finger, the
			// difference from downPosition is only the movement since the last update.
			float x = event.getX();
			float y = event.getY();

			switch (eventaction) {
			case MotionEvent.ACTION_DOWN:
				downPosition[0] = x;
				downPosition[1] = y;
				break;

			case MotionEvent.ACTION_UP:
				int newOffsetX = layoutParams.x;
				if (dragging) {
					// Snaps to the nearer side: with screenWidth 1080 and buttonWidth 120 the
					// threshold is 480, so a release at x=500 moves the window to x=1080.
					if (newOffsetX >= screenWidth / 2
							- buttonWidth / 2) {
						layoutParams.x = screenWidth;
						// Adds the last pointer delta, which the move throttle may not have
						// applied yet.
						layoutParams.y += (int) (y
								- downPosition[1]);
					} else {
						layoutParams.x = 0;
						layoutParams.y += (int) (y
								- downPosition[1]);
					}
					windowManager.updateViewLayout(rootLayout,
							layoutParams);
					lastPosition.set(layoutParams.x,layoutParams.y);
					savePosition();
					dragging = false;
				} else {
					// A tap picks the menu side by the screen's exact midpoint, not the snap
					// threshold.
					if (newOffsetX > screenWidth / 2) {
						if (menuClosed) {
							menuClosed = false;
							menuContainer.setBackgroundDrawable(menuPanel.getRightSideBackground());
							menuContainer.setPadding(8,
									DrawableUtil.dipToPx(2), 16,
									DrawableUtil.dipToPx(2));
							// 计算菜单向左展开的偏移量，以按钮宽度为基础
							int deltaX = buttonWidth;
							List<MenuItemParams> menuItemsParams= menuPanel.getMenuConfig().getMenuItems();
							if(menuItemsParams.size()>0){
								deltaX+=(menuItemsParams.size()-1)*DrawableUtil.dipToPx(30);//每个菜单栏之间的间隙影响
								deltaX+=(menuItemsParams.size()-1)*DrawableUtil.dipToPx(menuItemsParams.get(0).getMarginLeft()+menuItemsParams.get(0).getMarginRight());//每个菜单栏的左右边间距影响
								//初始化的默认间距影响
								deltaX+=(DrawableUtil.dipToPx(menuItemsParams.get(0).getMarginLeft()+30+menuItemsParams.get(0).getMarginRight())+24-buttonWidth);
							}
							//百宝箱菜单默认需要加上从右到左展开的偏移量
							menuPopup.showAsDropDown(floatButton, deltaX*(-1),-buttonHeight);
							floatButton.hideBubble();
							floatButton.setMenuOpened();
						} else {
							menuClosed = true;
							menuPopup.dismiss();
							floatButton.showBubble();
							floatButton.setMenuClosed();
							MenuCtrl.updateMenu("menu", false);
						}
					} else {
						if (menuClosed) {
							menuClosed = false;
							menuContainer.setBackgroundDrawable(menuPanel.getLeftSideBackground());
							menuContainer.setPadding(16,
									DrawableUtil.dipToPx(2), 8,
									DrawableUtil.dipToPx(2));
							// On the left edge the popup starts right after the button.
							menuPopup.showAsDropDown(floatButton, buttonWidth, -buttonHeight);
							floatButton.hideBubble();
							floatButton.setMenuOpened();
						} else {
							menuClosed = true;
							menuPopup.dismiss();
							floatButton.showBubble();
							floatButton.setMenuClosed();
							MenuCtrl.updateMenu("menu", false);
						}
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:

				long currentTime = System.currentTimeMillis();
				// Skipped events lose no movement, because the next handled event measures from
				// the window's current spot.
				if (currentTime - lastMoveTime > 25) {
					lastMoveTime = currentTime;

					layoutParams.x += (int) (x - downPosition[0]);
					layoutParams.y += (int) (y - downPosition[1]);

					if (!dragging) {
						boolean beyondSlop = (Math.abs(layoutParams.x
								- dragStartX) > touchSlop || Math.abs(layoutParams.y
								- dragStartY) > touchSlop);
						// Starting a drag closes the menu, but unlike a tap it neither re-shows
						// the bubble nor reports to MenuCtrl.
						if (beyondSlop) {
							dragging = true;
							menuClosed = true;
							menuPopup.dismiss();
							floatButton.setMenuClosed();
							windowManager.updateViewLayout(rootLayout,
									layoutParams);
						} else {
							// 未超过拖动阈值，按钮不动
							layoutParams.x = dragStartX;
							layoutParams.y = dragStartY;
						}
					} else {
						windowManager.updateViewLayout(rootLayout,
								layoutParams);
					}
				}
				break;
			}
			// The event is never consumed here, so the view's own touch handling also receives it.
			return false;
		}
    };
    
	/**
	 * Wraps the menu panel's view in a content-sized layout; menuPanel must already exist.
	 */
	private LinearLayout createMenuLayout() {
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams lLayoutParams = new
				LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lLayoutParams);
		
		LinearLayout.LayoutParams lFloatMenuLayoutParams = new
				LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(menuPanel.getMenuView(), lFloatMenuLayoutParams);
		return layout;
	}
}
