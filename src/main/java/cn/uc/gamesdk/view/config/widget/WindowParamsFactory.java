/*
 * Builds WindowManager layout parameters for translucent application windows that size to their
 * content and are notified of touches outside them. createParamsAt reuses the defaults and only
 * sets the offset, which with LEFT|TOP gravity counts from the top-left corner.
 */
package cn.uc.gamesdk.view.config.widget;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 窗体布局参数工厂
 */
public class WindowParamsFactory {

    /**
     * 左上角对齐、自适应大小的默认窗口参数
     */
	public static WindowManager.LayoutParams createDefaultParams() {
		WindowManager.LayoutParams lParams=new WindowManager.LayoutParams();
		lParams.gravity = Gravity.LEFT | Gravity.TOP;
		lParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		lParams.format = PixelFormat.TRANSLUCENT;
		lParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		return lParams;
	}

	public static WindowManager.LayoutParams createParamsAt(int x, int y){
		WindowManager.LayoutParams lParams = createDefaultParams();
		lParams.x=x;
		lParams.y=y;
		return lParams;
	}
}
