/*
 * Shows a floating prompt bar with a game icon and centered white text. When the user-change
 * feature switch is on, it also holds a hidden button that dismisses the prompt, disables
 * notifications, records a statistic and logs the account out. The button is built and wired
 * during the base constructor's initViews call. It becomes visible only through show(message,
 * true) or postMessage. updateLayout reserves extra width beside the text once the button is
 * visible.
 */
package cn.uc.gamesdk.view.tip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.tips.PromptManager;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.view.DrawableUtil;

/**
 * 播放提示
 *
 */
public class PromptTip extends TipView {
	private static final String PROMPT_TAG = "UCPrompt";
	private static final String CANCEL_LOGIN_TEXT = "取消登录";
	/**
	 * Read once when the class loads. GlobalVars.gameParamInfo must therefore be set before
	 * PromptTip is first used, and later changes to the switch are not seen.
	 */
	private static boolean userChangeEnabled = false;
	static {
		userChangeEnabled = GlobalVars.gameParamInfo.getFeatureSwitch().isEnableUserChange();
	}
	
	/**
	 * Compile-time constants, so they are usable inside initViews, which runs from the base
	 * constructor before this class's field initializers.
	 */
	private final String gameIconPath = "conf/tipsGameIcon.png";
	private final String buttonBackgroundPath = "conf/tips_button.9.png";
	private final String buttonPressedBackgroundPath = "conf/tipsBackground.9.png";
	private ImageView iconView;
	private Button changeUserButton;
	
	private final int textSize = 13;
	
	/**
	 * Dp reserved beside the text: 115 once the button shows, 30 otherwise.
	 */
	private final int buttonReservedWidth = 115;
	private final int defaultReservedWidth = 30;
	private int reservedWidth = defaultReservedWidth;
	public PromptTip(Context context) {
		super(context, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	@Override
	protected void initViews() {
		createViews(getContext());
		// Must follow createViews, because a listener is bound only when changeUserButton was
		// created.
		bindLogoutListener();
	}
	
	private void createViews(Context context) {
		iconView = new ImageView(context);
		int width = DrawableUtil.dipToPx(26);
		int hight = DrawableUtil.dipToPx(26);
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
				width, hight);
		iconLayoutParams.setMargins(DrawableUtil.dipToPx(2), DrawableUtil.dipToPx(8),
				DrawableUtil.dipToPx(2), DrawableUtil.dipToPx(8));
		iconView.setLayoutParams(iconLayoutParams);
		Drawable iconDrawable = DrawableUtil.loadBitmapDrawable(gameIconPath);
		iconView.setImageDrawable(iconDrawable);
		addView(iconView);
		
		textView = new TextView(context);
		textView.setTextSize(textSize);// 设置字体大小
		textView.setTextColor(Color.WHITE);// 设置字体颜色
		updateLayout();
		addView(textView);
		
		// hide change user button defaultly
		if (userChangeEnabled) {
			changeUserButton = new Button(context);
			width = DrawableUtil.dipToPx(65);
			hight = DrawableUtil.dipToPx(26);
			LinearLayout.LayoutParams changeUserButtonLayoutParams = new LinearLayout.LayoutParams(
					width, hight);
			changeUserButtonLayoutParams.setMargins(DrawableUtil.dipToPx(2),
					DrawableUtil.dipToPx(8), DrawableUtil.dipToPx(2), DrawableUtil.dipToPx(8));
			changeUserButton.setLayoutParams(changeUserButtonLayoutParams);
			Drawable nomalDrawable = DrawableUtil.loadNinePatchDrawable(buttonBackgroundPath);
			Drawable pressedDrawable = DrawableUtil.loadNinePatchDrawable(buttonPressedBackgroundPath);
			Drawable drawable = DrawableUtil.createSelectorDrawable(nomalDrawable, pressedDrawable);
			changeUserButton.setBackgroundDrawable(drawable);
			changeUserButton.setGravity(Gravity.CENTER);
			changeUserButton.setPadding(0, 0, 0, 0);
			changeUserButton.setTextColor(Color.WHITE);
			changeUserButton.setTextSize(textSize);
			changeUserButton.setText(CANCEL_LOGIN_TEXT);
			// Starts hidden; show(message, true) and postMessage make it visible.
			changeUserButton.setVisibility(View.GONE);
			addView(changeUserButton);
		}
	}
	
	private void bindLogoutListener() {
		if (changeUserButton != null) {
			changeUserButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PromptManager.dismissPrompt();
					NotificationCtrl.disable();
					Logger2.recordStatNoTiming("tips_welcome_logout_b", "", "");
					AccountCtrl.logout();
				}
			});
		}
	}
	
	@Override
	protected void updateLayout() {
		DisplayMetrics dm = GlobalVars.appContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// Nothing in this class hides the button again or resets reservedWidth, so once the button
		// has been visible the 115 dp reserve stays.
		if (changeUserButton != null
				&& changeUserButton.getVisibility() == View.VISIBLE) {
			reservedWidth = buttonReservedWidth;
		}
		// With the button visible the text gets the screen width less 115 dp. The button needs 65
		// dp plus 4 dp of margins and the icon 30 dp, which makes 99 dp.
		int width = screenWidth - DrawableUtil.dipToPx(reservedWidth);
		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
				width, LayoutParams.FILL_PARENT);
		textView.setLayoutParams(textViewLayoutParams);
		textView.setGravity(Gravity.CENTER);
	}
	
	public void show(String message, boolean showCancleButton) {
		// The button is made visible before show, so that show's updateLayout already reserves
		// room for it.
		if (showCancleButton && changeUserButton != null) {
			changeUserButton.setVisibility(View.VISIBLE);
		}
		show(message);
	}

	public void postMessage(final String str) {
		// Runs on the main looper. The base updateMessage changes the text only if the window is
		// already attached, but the button is made visible either way.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (changeUserButton != null) {
					changeUserButton.setVisibility(View.VISIBLE);
				}
				PromptTip.this.updateMessage(str);
			}
		});
	}
}
