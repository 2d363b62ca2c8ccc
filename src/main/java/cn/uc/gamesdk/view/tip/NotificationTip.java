/*
 * Builds a floating notification bar with a game icon, centered white text and a close button, and
 * shows one '#'-delimited part of the message in orange with an underline. TipView's constructor
 * calls initViews, which builds the child views. bindListeners must then be called to wire the
 * click and touch handlers, which read the given NotificationInfo. show and updateMessage remove
 * the markers and build a SpannableString before handing it to the base class, which owns the
 * window and the attached state.
 */
package cn.uc.gamesdk.view.tip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.CommonServerCtrl;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.NotificationInfo;
import cn.uc.gamesdk.tips.NotificationManager;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.view.DrawableUtil;

/**
 * Notification info window.
 * 
 */
public class NotificationTip extends TipView {
	/**
	 * Log tag used when a clicked tip has no content URL.
	 */
	private static final String NOTIFICATION_TAG = "UCNotification";

	/**
	 * The asset paths, colour and text size below are compile-time constants. They therefore
	 * already hold their values when the base constructor calls initViews, which runs before this
	 * class's field initializers.
	 */
	private final String selectedBackgroundPath = "conf/tipsBackgroundSelected.9.png";
	private final String gameIconPath = "conf/tipsGameIcon.png";
	private final String closePath = "conf/tipsClose.png";
	private final String closeActivePath = "conf/tipsCloseActive.png";
	/**
	 * Assigned in createViews during the base constructor; these fields have no initializer, so
	 * that assignment is not overwritten afterwards.
	 */
	private ImageView iconView;
	private ImageButton cancelButton;

	/**
	 * Opaque orange in ARGB, applied to the marked part of the message.
	 */
	private final int highlightColor = 0xFFFD7B35;
	private final int textSize = 15;

	public NotificationTip(Context context) {
		super(context, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	@Override
	protected void initViews() {
		createViews(getContext());
	}
	
	@Override
	public void show(String message) {
		// Resizes the text view to the current screen width before the text changes.
		updateLayout();
		message = StringUtils.ellipsize(message, 16, "...");
		// Only the first and last '#' count as markers, so any '#' between them stays in the
		// highlighted text. A single '#' gives start == end and leaves the message unstyled, with
		// the '#' still in it.
		int start = message.indexOf('#');
		int end = message.lastIndexOf('#');
		StringBuilder sb = new StringBuilder();
		// Drops both markers: for "ab#cd#ef", start = 2 and end = 5, which gives "abcdef".
		if (start != -1 && end != -1 && start != end) {
			sb.append(message.substring(0, start));
			sb.append(message.substring(start + 1, end));
			// When the closing marker is the last character there is no tail, e.g. "ab#cd#" gives
			// "abcd".
			if (message.length() >  end + 1) {
				sb.append(message.substring(end + 1));
			}
		}
		if (start != -1 && end != -1 && start != end) {
			SpannableString ss = new SpannableString(sb.toString());
			// Once the opening marker is removed, the marked text runs from start to end - 1
			// (exclusive). In the "ab#cd#ef" example that is 2 to 4, which covers "cd".
			ss.setSpan(new ForegroundColorSpan(highlightColor), start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new UnderlineSpan(), start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			super.show(ss);
		} else {
			// Without a marker pair the shortened message is shown as plain text.
			super.show(message);
		}
	}

	@Override
	public void updateMessage(String message) {
		// Same marker handling as show; the base class applies the text only while the window is
		// attached.
		updateLayout();
		message = StringUtils.ellipsize(message, 16, "...");
		int start = message.indexOf('#');
		int end = message.lastIndexOf('#');
		StringBuilder sb = new StringBuilder();
		if (start != -1 && end != -1 && start != end) {
			sb.append(message.substring(0, start));
			sb.append(message.substring(start + 1, end));
			if (message.length() >  end + 1) {
				sb.append(message.substring(end + 1));
			}
		}
		if (start != -1 && end != -1 && start != end) {
			SpannableString ss = new SpannableString(sb.toString());
			ss.setSpan(new ForegroundColorSpan(highlightColor), start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new UnderlineSpan(), start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			super.updateMessage(ss);
		} else {
			super.updateMessage(message);
		}
	}

	/**
	 * Adds the children left to right: a 26 dp icon, the text view, and a 26 dp close button whose
	 * selector switches to the active image while pressed.
	 */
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
		// textView must exist before this call, because updateLayout sets its width.
		updateLayout();
		addView(textView);

		cancelButton = new ImageButton(context);
		width = DrawableUtil.dipToPx(26);
		hight = DrawableUtil.dipToPx(26);
		LinearLayout.LayoutParams cancleButtonLayoutParams = new LinearLayout.LayoutParams(
				width, hight);
		cancleButtonLayoutParams.setMargins(DrawableUtil.dipToPx(2),
				DrawableUtil.dipToPx(8), DrawableUtil.dipToPx(2), DrawableUtil.dipToPx(8));
		cancelButton.setLayoutParams(cancleButtonLayoutParams);
		Drawable nomalDrawable = DrawableUtil.loadBitmapDrawable(closePath);
		Drawable pressedDrawable = DrawableUtil.loadBitmapDrawable(closeActivePath);
		Drawable drawable = DrawableUtil
				.createSelectorDrawable(nomalDrawable, pressedDrawable);
		cancelButton.setBackgroundDrawable(drawable);
		addView(cancelButton);
	}

	/**
	 * Must be called after construction, because it attaches handlers to textView and
	 * cancelButton, which initViews created. tip is the view whose background changes while the
	 * text is pressed; a null tip skips that change.
	 */
	public void bindListeners(final NotificationInfo notificationInfo, final TipView tip) {
		View.OnClickListener textViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no content URL a click only logs. Otherwise it records the click with the
				// message id, opens the page, hides this tip and disables further tips through
				// NotificationCtrl.
				if (StringUtils.isNotEmpty(notificationInfo.getContentUrl())) {
					// 记录tips链接打开
					Logger2.recordStatNoTiming("tips_link_l"
							+ "{" + notificationInfo.getMsgId() + "}", "", "");
					
					CommonServerCtrl.openWebActivity(
							"tipsPage", notificationInfo.getContentUrl());
					NotificationTip.this.hide();
					NotificationCtrl.disableTips();
				} else {
					Logger2.debug(NOTIFICATION_TAG, "setViewClickListener",
							"tips contentUrl is empty .........");
				}
			}

		};
		// cancel button's onclick method
		View.OnClickListener cancleButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger2.recordStatNoTiming("tips_close_b"
						+ "{" + notificationInfo.getMsgId() + "}", "", "");
				NotificationTip.this.hide();
				// Notifications with the single-tip rate are only hidden; all others are also
				// removed by id.
				if (notificationInfo.getMsgRate() != NotificationManager.SINGLE_TIPS_RATE) {
					NotificationCtrl.removeNotification(notificationInfo.getId());
				}
			}
		};
		// text view's touch listener
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Switches to the selected nine-patch on press and back to the base background on
				// release.
				int eventaction = event.getAction();
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN:
					if (tip != null) {
						tip.setBackgroundDrawable(DrawableUtil
								.loadNinePatchDrawable(selectedBackgroundPath));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (tip != null)
						tip.setBackgroundDrawable(DrawableUtil
								.loadNinePatchDrawable(backgroundPath));
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still fires.
				return false;
			}
		};
		
		textView.setOnTouchListener(touchListener);
		textView.setOnClickListener(textViewClickListener);
		cancelButton.setOnClickListener(cancleButtonClickListener);
	}

	@Override
	protected void updateLayout() {
		DisplayMetrics dm = GlobalVars.appContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// Leaves 80 dp for the icon and the close button: each is 26 dp wide plus 2 dp margins on
		// both sides, which makes 60 dp.
		int width = screenWidth - DrawableUtil.dipToPx(80);
		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
				width, LayoutParams.FILL_PARENT);
		textView.setLayoutParams(textViewLayoutParams);
		textView.setGravity(Gravity.CENTER);
	}
}
