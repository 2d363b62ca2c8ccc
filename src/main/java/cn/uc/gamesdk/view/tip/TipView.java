/*
 * Base for tip bars that float at the top of the screen in their own window, added through the
 * application's WindowManager. The constructor sets the window parameters, lets the subclass build
 * its children and textView through initViews, and only then sets tipView, the reference every add
 * and remove uses. show and attach prepare the view on the calling thread and post the addView to
 * the main looper. hide posts the removal, while destroy removes the view at once and clears
 * tipView so tasks still queued do nothing. The attached flag is read and written under the
 * instance lock.
 */
package cn.uc.gamesdk.view.tip;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.tips.TipBase;
import cn.uc.gamesdk.view.DrawableUtil;

/**
 * 提示基类，显示为窗口形式的信息提示
 */
public abstract class TipView extends LinearLayout {
	private static final String TAG = "UCTip";
	
	/**
	 * Base nine-patch background; NotificationTip's touch handler restores it on release.
	 */
	protected final String backgroundPath = "conf/tipsBackground.9.png";
	
	protected TextView textView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	/**
	 * Bound to the main looper, so posted window changes run on the UI thread whichever thread
	 * calls show or hide.
	 */
	protected Handler handler;
	/**
	 * Null while initViews runs and again after destroy; posted tasks check it, so they do nothing
	 * once the tip is destroyed.
	 */
	private TipView tipView;
	/**
	 * True from a successful addView until the matching removeView; it stops the same view from
	 * being added twice.
	 */
	private boolean attached;

	public TipView(Context context, int windowType) {
		super(context);
		handler = new Handler(Looper.getMainLooper());
		tipView = null;
		attached = false;
				
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(backgroundPath));
		this.setGravity(Gravity.CENTER_VERTICAL);
				
		windowManager = (WindowManager) GlobalVars.appContext.getSystemService(Context.WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();
		// Full-width bar pinned to the top centre, as tall as its contents.
		windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.type = windowType;
		// Not focusable, so key input stays with the app underneath and touches outside the bar go
		// to the windows behind it.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.format = PixelFormat.TRANSLUCENT;

		// Runs subclass code before the subclass's own field initializers; only constant fields
		// and fields without initializers can be relied on there.
		initViews();
		
		tipView = this;
	}

	protected abstract void initViews();

	/**
	 * 显示提示信息窗口
	 * 
	 * @param message
	 *            提示内容
	 */
	public synchronized void show(final String message) {
		// updateLayout and setText run on the calling thread; only the window add is posted.
		updateLayout();
		if (textView != null) {
			textView.setText(message);
			handler.post(new Runnable() {
				@Override
				public void run() { synchronized (TipView.this) {
					// A second show while the window is attached only replaces the text.
					if (!attached) {
						if (tipView != null) {
							windowManager.addView(tipView, windowParams);
							attached = true;
							// Registers this view with TipBase as the current tip; attach does
							// not.
							TipBase.setCurrentTip(tipView);
						}
					}
				}}
			});
		}
	}
	
	/**
	 * 显示提示信息窗口
	 * 
	 * @param spannableString
	 *            提示内容
	 */
	public synchronized void show(final SpannableString spannableString) {
		updateLayout();
		if (textView != null) {
			textView.setText(spannableString);
			handler.post(new Runnable() {
				@Override
				public void run() { synchronized (TipView.this) {
					if (!attached) {
						if (tipView != null) {
							windowManager.addView(tipView, windowParams);
							attached = true;
							TipBase.setCurrentTip(tipView);
						}
					}
				}}
			});
		}
	}

	
	/**
	 * 显示提示信息窗口，不修改提示内容
	 */
	public synchronized void attach() {
		// Shows the window again with whatever text it already holds, without registering it with
		// TipBase.
		if (tipView != null) {
			updateLayout();
			handler.post(new Runnable() {
				@Override
				public void run() { synchronized (TipView.this) {
					if (!attached) {
						if (tipView != null) {
							windowManager.addView(tipView, windowParams);
							attached = true;
						}
					}
				}}
			});
		}
	}

	/**
	 * 修改提示信息内容
	 * 
	 * @param message
	 *            新的 提示信息内容
	 */
	public synchronized void updateMessage(String message) {
		Log.d(TAG, "setMessage msg = " + message);
		// Before the window is attached, the new text is dropped rather than kept for later.
		if (attached && textView != null) {
			updateLayout();
			textView.setText(message);
		}
	}

	/**
	 * 修改提示信息内容
	 * 
	 * @param message
	 *            新的 提示信息内容
	 */
	public synchronized void updateMessage(SpannableString message) {
		Log.d(TAG, "setMessage msg = " + message);
		if (attached && textView != null) {
			updateLayout();
			textView.setText(message);
		}
	}

	/**
	 * @return 提示窗口是否已添加到窗口中
	 */
	public synchronized boolean isAttached() {
		return attached;
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Posted so the layout is recomputed for the new screen width on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (textView != null) {
					updateLayout();
				}
			}
		});
	}

	/**
	 * 隐藏提示信息窗口
	 */
	public synchronized void hide() {
		if (tipView != null) {
			// The removal is posted, so isAttached stays true until the main looper runs it.
			handler.post(new Runnable() {
				@Override
				public void run() { synchronized (TipView.this) {
					if (attached) {
						if (tipView != null) {
							windowManager.removeView(tipView);
							attached = false;
						}
					}
				}}
			});
		}
	}
	
	/**
	 * Unlike hide, removes the view at once on the calling thread, then clears tipView. Later
	 * show, attach and hide calls and any queued tasks then skip it, so a destroyed tip cannot be
	 * shown again.
	 */
	public synchronized void destroy() {
		if (tipView != null) {
			Logger2.debug(TAG, "destroy", "将要停止_ucTip的显示 ");
			if (attached) {
				if (tipView != null) {
					windowManager.removeView(tipView);
					attached = false;
				}
			}
			tipView = null;
			// Passes the now-null reference, which clears the current tip in TipBase.
			TipBase.setCurrentTip(tipView);
			// Destroying a PromptTip also resets GlobalVars.isPayOnline.
			if (this instanceof PromptTip) {
				GlobalVars.isPayOnline = false;
			}
		}
	}

	protected abstract void updateLayout();
}
