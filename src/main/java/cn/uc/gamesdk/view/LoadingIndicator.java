/*
 * Shows a single square loading window with a logo under a spinning ring, added straight to the
 * WindowManager. Static fields hold the one live instance, its window manager, its layout
 * parameters and its root layout. The constructor fills these fields, show adds the root layout
 * and sets the showing flag, and hide removes the root layout and clears the fields. The Context
 * form opens a system-phone window and starts a timer. Once a second, that timer shows the
 * indicator while the app is in front and hides it while the app is in the background. The
 * Activity form opens an application window and starts no timer.
 */
package cn.uc.gamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.ResolutionUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载进度指示器视图
 *
 */
public class LoadingIndicator extends View {
	
	private final static String TAG = "UCLoadingIndicator";
	
	private static final String BG_IMAGE_PATH = "conf/loading_bg.9.png";
	
	private static final String CIRCLE_IMAGE_PATH = "conf/loading_circle.png";
	
	private static final String LOGO_IMAGE_PATH = "conf/loading_logo.png";
	
	/** 窗口管理器引用变量 */
	private static WindowManager windowManager;
	
	/** 加载指示器窗口参数引用变量 */
	private static WindowManager.LayoutParams layoutParams;
	
	/** 加载指示器容器层引用变量 */
	private static LinearLayout rootLayout;
	
	/** UCLoadingIndicator的实例引用 */
	private static LoadingIndicator instance;
	
	/** 当前加载指示器是否显示的标志位 */
	private static boolean showing = false;

	/** 后台轮训定时器对象的引用变量 */
	protected static Timer loopTimer = null;
	
	/** 后台轮训任务TimerTask对象的引用变量 */
	protected static TimerTask loopTask = null;
	
	private ImageView circleView;
	
	private RotateAnimation rotateAnimation;
	
	//设置宽度和高度
	private int width;
    private int height;
	/**
	 * 显示进度指示器的函数，系统层类型。
	 * 以系统层窗口的方式，显示在整个游戏View的上面。在调用本函数前，调用函数isShowing获取
	 * 本进度指示器是否已在显示中，从而保证其仅显示一次
	 * @param context 应用程序资源引用上下文
	 * 
	 * @see LoadingIndicator#hide
	 */
	public synchronized static void show(Context context) {
		// The showing check keeps a second window from being added. The new instance's constructor
		// sets windowManager, layoutParams and rootLayout, which the next line uses.
		Logger2.debug(TAG, "show", 
				"show loading indicator with system level.");
		if (showing) {
			Logger2.debug(TAG, "show", "aborted: _isShowing=true");
			return;
		}
		
        instance = new LoadingIndicator(context);
        
        windowManager.addView(rootLayout, layoutParams);
        showing = true;
        
        LoadingIndicator.startTimer();
	}
	
	/**
	 * 显示进度指示器的函数，Activity级别类型。
	 * 以Activity容器内部的方式显示进度指示器，调用者需要自行设定容器Activity对象
	 * 
	 * @param activity 作为容器层的Activity对象
	 */
	public synchronized static void show(Activity activity) {
		
		// A null activity is only logged here, and the constructor below then dereferences it.
		if(activity == null) {
			Logger2.debug(TAG, "show", 
				"activity  is  null");
			
		}
		
		Logger2.debug(TAG, "show", 
			"show loading indicator with activity level.");
		
		if (showing) {
			Logger2.debug(TAG, "show", "aborted: _isShowing=true");
			return;
		}
		
	    instance = new LoadingIndicator(activity);
        
        windowManager.addView(rootLayout, layoutParams);
        showing = true;
        
	}

	/**
	 * 退出进度指示器的函数
	 */
	public synchronized static void hide() {
		// The timer is left running, so while the app is in front the next tick shows the
		// indicator again. To keep it hidden, call stopTimer before hide.
		Logger2.debug(TAG, "hide", "hide loading indicator");
		
		if (windowManager != null && instance != null && rootLayout != null) {
			windowManager.removeView(rootLayout);
			showing = false;
			rootLayout = null;
			instance = null;
		}
	}
	
	/**
	 * 启动定时器，轮询程序是在前台还是后台，据此作相应的进度指示器操作
	 */
	private static synchronized void startTimer() {
		// 不重复开启定时器
		if (loopTimer == null && loopTask == null) {
			// Starts the first check after 500 ms, then repeats it every 1000 ms.
			Logger2.debug(TAG, "startTimer",
				"start timer of detecting foreground or backgroud running...");
			loopTimer = new Timer();
			loopTask = new ForegroundTask();
			loopTimer.schedule(loopTask, 500, 1000);
		} else {
			Logger2.debug(TAG, "startTimer",
					"aborted: _loopTimer or _loopTask is not null.");
		}
	}
	
	/**
	 * 取消轮询，无论在前台后台，都结束轮询
	 */
	public synchronized static void stopTimer() {
		Logger2.debug(TAG, "stopTimer", 
			"stop timer of detecting foreground or backgroud running");
		// Both references are cleared so startTimer can create new ones, because a cancelled Timer
		// cannot be scheduled again.
		if (loopTask != null || loopTimer != null) {
			if (loopTask != null) {
				loopTask.cancel();
				loopTask = null;
			}
			
			if (loopTimer != null) {
				loopTimer.cancel();
				loopTimer = null;
			}
		}
	}
	
	/**
	 * 返回进度指示器当前是否正在显示
	 * 
	 * @return true for yes, false for no.
	 */
	public static boolean isShowing() {
		return showing;
	}
	
	//定义上下文的构造器
	private LoadingIndicator(Context context) {
		// width must be set before initWindowParams copies it into layoutParams. rootLayout must
		// exist before initLoadingLayout adds to it, and circleView before startAnimation rotates
		// it. Width and height are derived in the same way, so the window is square.
		super(context);
		width=ResolutionUtil.dipToPx(context,ResolutionUtil.scalePxFor240Dpi(200));
		height=ResolutionUtil.dipToPx(context,ResolutionUtil.scalePxFor240Dpi(200));
		
		initWindowParams(context);
		initRootLayout(context);
		initLoadingLayout(context);
		startAnimation(context);
	}

	//定义Activity上下文的构造器
	private LoadingIndicator(Activity activity) {
		super(activity);
		// The window type comes from the activity's window manager, but the child views are built
		// with the application context.
		Context context=activity.getApplicationContext();
		width=ResolutionUtil.dipToPx(context,ResolutionUtil.scalePxFor240Dpi(200));
		height=ResolutionUtil.dipToPx(context,ResolutionUtil.scalePxFor240Dpi(200));
		initWindowParams(activity);
		initRootLayout(context);
		initLoadingLayout(context);
		startAnimation(context);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		   super.onConfigurationChanged(newConfig);
	    }
	
	//设置上下文的LayoutParams
	private void initWindowParams(Context context) {
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		layoutParams = new WindowManager.LayoutParams();
		//设置格式为1
		layoutParams.format = PixelFormat.RGBA_8888;
		
		// A system-level window, so it is drawn above every activity of the app.
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = width;
		layoutParams.height = height;
		
	}
	
	//设置Activity上下文的LayoutParams
	private void initWindowParams(Activity activity) {
		windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = width;
		layoutParams.height = height;
	}
	
	//设置背景图
	private void initRootLayout(Context context) {
		rootLayout = new LinearLayout(context);
		// If the nine-patch fails to load, this passes null and the layout has no background.
		rootLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(BG_IMAGE_PATH));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);
	}
	
	//添加logo与圆环图片
	private void initLoadingLayout(Context context) {
		//  横线布局
		LinearLayout loadinglayout = new LinearLayout(context);
	    LinearLayout.LayoutParams loadinglayoutParams =new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loadinglayout.setLayoutParams(loadinglayoutParams);
		loadinglayout.setOrientation(LinearLayout.HORIZONTAL);
		loadinglayout.setGravity(Gravity.CENTER);
		
		//  圆环
		FrameLayout frame = new FrameLayout(context);
		// The logo is added before the ring, so the ring is drawn over it and only the ring is
		// animated.
		ImageView logo = new ImageView(context);
		logo.setImageDrawable(DrawableUtil.loadBitmapDrawable(LOGO_IMAGE_PATH));
		frame.addView(logo);
		
		circleView = new ImageView(context);
		circleView.setImageDrawable(DrawableUtil.loadBitmapDrawable(CIRCLE_IMAGE_PATH));
		frame.addView(circleView);
		
		//  图片布局
		loadinglayout.addView(frame);
		
		rootLayout.addView(loadinglayout);
	}
	
	// 设置动画效果
	private void startAnimation(Context context) {
		// Turns 0 to 360 degrees about the view's centre. Each turn takes 1500 ms, repeats without
		// end, and moves at a linear, constant speed.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 
				  0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1500);
		rotateAnimation.setStartOffset(-1);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		circleView.setAnimation(rotateAnimation);
		rotateAnimation.start();
	}
	
	/**
	 * 轮询程序是在前台还是后台，据此作相应的进度指示器操作：
	  * 位于前台时，在当前活动的View之上显示进度指示器；游戏被切换到后台时，
	  * 立即取消进度指示器的显示
	 */
	static class ForegroundTask extends TimerTask {
		@Override
		public void run() {
			
			// This runs on the Timer thread, so both branches post their window changes to the
			// main handler.
			if (AppUtils.isAppOnTop()) {
				if (!isShowing()) {
					// 自动显示的加载指示器按照系统层方式打开
					GlobalVars.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							//确认定时器已经开启
							if ((loopTimer !=null) && (loopTask != null)) {
								Logger2.debug(TAG,
									"LoadingIndicatorTimerTask.run",
								"application brought to foreground, show the loading indicator");
						        LoadingIndicator.show(GlobalVars.appContext);
							}
						}
					});
				}
			} else if (isShowing()) {
				// 切换到后台时关闭加载指示器
				GlobalVars.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Logger2.debug(TAG, "LoadingIndicatorTimerTask.run",
							"application entered to background, hide the loading indicator");
						LoadingIndicator.hide();
					}
				});
			}
		}
	}
}
