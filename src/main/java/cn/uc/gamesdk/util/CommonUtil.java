/*
 * Static helpers for the host app. They install a crash handler that logs, closes the database and
 * sends the user home before exiting, and they copy asset folders to disk recursively. Other
 * helpers open URLs, launch other installed apps, load asset or stream images scaled by screen
 * density times a factor, build a framed square icon, and check storage and permissions. The
 * drawable loaders go through loadScaledAssetBitmap or decodeScaledStream, which decode and then
 * pass the image through scaleBitmap. Failures are mostly logged and turned into false or null.
 */
package cn.uc.gamesdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.data.DbOpener;
import cn.uc.gamesdk.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class CommonUtil {
	
	private static final String TAG = "CommonUtil";
	/**
	 * Extra factor applied on top of density by the non-scaled helpers; e.g. density 2 with 1.1
	 * turns a 100-pixel-wide image into 220 pixels.
	 */
	private static final float DEFAULT_SCALE = 1.1f;
	/**
	 * Install unexpected crash handler, 
	 * the app will log error message and 
	 * stop in a NICE manner.  
	 */
	public static void installCrashHandler(final Context ctx) {
		// Replaces the process-wide default handler, so an uncaught exception on any thread ends
		// up here.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					//print stack trace into a string
					StringWriter writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer); 	
					ex.printStackTrace(printWriter);	
					printWriter.close();
					writer.close();
					// 上报错误
					Logger2.error(TAG, "uncaughtException", "unknown", null, new Exception(ex), 1);
					//close db opener
					DbOpener.close();
					
					//show toast
					AppUtils.showToast("很抱歉，程序出现异常，即将退出。");
					
					// Pause so the toast has time to show before the home screen comes up and the
					// process ends.
					Thread.sleep(3000);
					//go to the home menu
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					// NEW_TASK lets startActivity work from a context that is not an Activity.
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(startMain);
                    //end the app
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
				}catch(Exception e){
					// A failure in any step above is only logged, and the remaining steps,
					// including the exit, are skipped.
					Logger2.error(TAG, "uncaughtException", "unknown", null, e, 1);
				}
			}
		});
	}
	
	/**
	 * 拷贝assets下的文件到指定路径下
	 * @param aMgr  context.getAssets()
	 * @param assetsFolderName    如果为""则拷贝assets下的所有文件 to dstBasePath
	 * @param dstBasePath
	 */
	public static boolean copyAssetsFile(AssetManager aMgr, String assetsFolderName, String dstBasePath, FileCallback<File> operListener)
	{
		boolean result = false;
        
		try {
			
			//如果目录不存在就创建
			FileUtil.createDir(dstBasePath);
			
			String[] aFileNames = aMgr.list(assetsFolderName);
	        for (String aFileName : aFileNames) {
				// Top-level entries get no folder prefix; e.g. folder "img" and name "a.png" give
				// "img/a.png", while folder "" gives "a.png".
				String aFilePath = assetsFolderName.length() == 0 ? aFileName : assetsFolderName + File.separator + aFileName; //包含文件名的全路径
				String tmpDstBasePath = dstBasePath + File.separator + aFileName;
				// A name with a dot after its first character is taken as a file without listing.
				// For example, "a.png" is a file, while "fonts" or ".cfg" is listed and counts as
				// a folder only if it has entries.
				boolean isDir = aFileName.indexOf('.') <= 0 && aMgr.list(aFilePath).length > 0; //无扩展名时列出确认：文件列出为空，目录至少有一项
				if(isDir) {
					//如果是目录就递归下
					//如果目标下存在同名目录继续使用它
					if (!copyAssetsFile(aMgr, aFilePath, tmpDstBasePath, operListener)) {
						// A failed subfolder aborts the whole copy, and files already written stay
						// on disk.
						return false;
					}
				} else {
					//否则就是个文件，直接拷贝
					InputStream aInput = aMgr.open(aFilePath);
					// The listener sees a copied file only when writeStreamToFile returns a
					// non-null File.
					File copiedFile = FileUtil.writeStreamToFile(aInput, tmpDstBasePath, true);
					// 关于文件的一些操作
					if (null != operListener && null != copiedFile) {
						operListener.callback(copiedFile);
					}
				}
			}
			// Reached only when every entry copied without an IOException. Other exception types
			// are not caught here and propagate to the caller.
			result = true;
		} catch (IOException e) {
			Logger2.warn(TAG, "copyAssetsFile2OtherPath", "file copy error");
			result = false;
		}
		
		return result;
	}
	
	public static boolean openUrl(Context context, String url)
	{
		boolean success = true;
		
		try{
			// Any failure, such as no activity able to handle the view intent, is logged and
			// turned into false.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}catch (Exception e) {
			Logger2.error(TAG, "startDownloadApk", "download", null, e, 2);
			success = false;
		}
		return success;
	}
	public static boolean launchApp(Context ctx, String packageName) {
		PackageManager packMgr = ctx.getPackageManager();
		//检测该包名对应的应用程序是否已经安装到设备
		PackageInfo pi;
		try {
			// A package that is not installed returns false before any activity query is made.
			pi = packMgr.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		//设置要查询的分类
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		//设置包名
		resolveIntent.setPackage(pi.packageName);
		
		// Asks only for launcher activities in that package; the first match is the one started.
		List<ResolveInfo> apps = packMgr.queryIntentActivities(resolveIntent, 0);
		// 应用可能没有启动Activity
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null ) {
			String launcherPackage = ri.activityInfo.packageName;
			//获得应用主Activity的类名
			String className = ri.activityInfo.name;

			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(launcherPackage, className);
			launchIntent.setComponent(cn);

			ctx.startActivity(launchIntent);
		}
        // True only when a launcher activity was found and startActivity was called; an installed
        // app without one gives false.
        return ri != null;
    }
	
	/**
	 * 加载Assets目录中的drawable
	 * 
	 * @param ctx
	 * @param name
	 * @return
	 */
	public static BitmapDrawable loadAssetDrawable(Context ctx, String name) {
		InputStream is = null;
		try {
			is = ctx.getAssets().open(name);
			// The stream is decoded here, before the finally block closes it.
			return (new BitmapDrawable(is));
        } catch (Exception e) {
        	e.printStackTrace();
        }
        finally {
        	IoUtil.closeQuietly(is);
        }
        // Any error, such as a missing asset, yields null after the trace is printed.
        return null;
    }
	
	public static BitmapDrawable loadAssetBitmapDrawable(Context ctx, String assetBitmapPath){
		// Wraps the result even when loading fails and the bitmap is null, so this does not return
		// null itself.
		return new BitmapDrawable(loadScaledAssetBitmap(ctx, assetBitmapPath, DEFAULT_SCALE));
	}
	//生成正方形的icon
	public static Drawable makeSquareIcon(Bitmap bitmap){   
        // Scaled by density only, without DEFAULT_SCALE, using the app context from AppUtils.
        Bitmap scaledBitmap = scaleBitmapByDensity(bitmap, AppUtils.getContext());
	    int width = scaledBitmap.getWidth();
	    int height = scaledBitmap.getHeight();
	    int squareLen = width > height ? width:height;
	    // Two extra pixels on each side leave room for the frame; e.g. a 60x40 bitmap gives a
	    // 64x64 canvas with the image drawn at (2, 12).
	    int canvasLen = squareLen + 4;
	    
	    // RGB_565 has no alpha, so transparent parts of the source come out white after the white
	    // fill below.
	    Bitmap mBitmap = Bitmap.createBitmap(canvasLen, canvasLen, Bitmap.Config.RGB_565);
	    Canvas mCanvas = new Canvas(mBitmap);
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paint.setColor(Color.WHITE);
	    
	    //画外框
	    Paint strokepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    strokepaint.setStyle(Paint.Style.STROKE);
	    // Width 0 is a hairline stroke, so the inset computed from it is 0 and the frame runs
	    // along the canvas edge.
	    strokepaint.setStrokeWidth(0);
	    strokepaint.setColor(Color.BLACK);
	    strokepaint.setPathEffect(null);
	  
	    mCanvas.drawColor(Color.WHITE);
	    
	  //产生一个边长为canvasLen的正方形  
	    Rect r = new Rect(0, 0, canvasLen, canvasLen);  
	    RectF rf = new RectF(r); 
	    //画RoundRect 
	    float inset = strokepaint.getStrokeWidth() * 0.5f;
	    // 重新计算正方形    
	    rf.set( 0 + inset, 
	    		0 + inset, 
	    		canvasLen - inset, 
	    		canvasLen - inset);  
	    
	    // Thin black frame with nearly square corners, since the corner radius is 0.5.
	    mCanvas.drawRoundRect(rf, 0.5f, 0.5f, strokepaint);
	    mCanvas.drawBitmap(scaledBitmap, (canvasLen - width) / 2, (canvasLen - height) / 2, paint);
	    mCanvas.save();
	    
	    return new BitmapDrawable(mBitmap);
	}
	
	public static BitmapDrawable loadScaledAssetDrawable(Context ctx, String assetBitmapPath, float scalePercent) {
		return new BitmapDrawable(loadScaledAssetBitmap(ctx, assetBitmapPath, scalePercent));
	}
	
	public static BitmapDrawable streamToDrawable(Context ctx, InputStream is) {
		return new BitmapDrawable(decodeScaledStream(ctx, is, DEFAULT_SCALE));
	}
	public static BitmapDrawable streamToScaledDrawable(Context ctx, InputStream is, float scalePercent) {
		return new BitmapDrawable(decodeScaledStream(ctx, is, scalePercent));
	}
	
	/**
	 * 加载Assets中的Bitmap
	 * 
	 * @param ctx
	 * @param assetBitmapPath
	 * @param scalePercent
	 * @return
	 */
	public static Bitmap loadScaledAssetBitmap(Context ctx, String assetBitmapPath, float scalePercent) {
		Bitmap bitmap = decodeAssetBitmap(ctx, assetBitmapPath);
		// A missing or unreadable asset yields null instead of a scaled bitmap.
		return bitmap == null ? null : scaleBitmap(bitmap, ctx, scalePercent);
    }
	
	public static Bitmap loadAssetBitmap(Context ctx, String assetBitmapPath){
		return loadScaledAssetBitmap(ctx, assetBitmapPath, DEFAULT_SCALE);
	}
	
	public static Bitmap decodeScaledStream(Context ctx, InputStream is, float scalePercent) {
		Bitmap bitmap = null;
		if(is != null) {
			// Undecodable data gives a null drawable and so a null result. The caller keeps
			// ownership of the stream, which is not closed here.
			Drawable drawable = BitmapDrawable.createFromStream(is, null);
			if(drawable != null) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap decoded = bitmapDrawable.getBitmap();
				bitmap = scaleBitmap(decoded, ctx, scalePercent);
			}
		}
		
		return bitmap;
	}
	public static Bitmap decodeStream(Context ctx, InputStream is) {
		return decodeScaledStream(ctx, is, DEFAULT_SCALE);
	}
	
	/**
	 * 尺寸转换
	 * 
	 * @param bitmap
	 * @param ctx
	 * @param scalePercent
	 *            换算比例，例如1.1
	 * @return
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, Context ctx, float scalePercent) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float scale = ctx.getResources().getDisplayMetrics().density;
		
		// The target size is pixels times density times scalePercent, rounded by adding 0.5 before
		// truncation; e.g. a 48x48 image at density 1.5 and 1.1 gives 79x79.
		int widthScalePixel = (int) (bitmapWidth * scale * scalePercent + 0.5f);
		int heightScalePixel = (int) (bitmapHeight * scale * scalePercent + 0.5f);
		
		// A zero or negative scalePercent gives a size below 1, which createScaledBitmap rejects
		// with an exception.
		return Bitmap.createScaledBitmap(bitmap, widthScalePixel, heightScalePixel, true);
	}
	private static Bitmap scaleBitmapByDensity(Bitmap bitmap, Context ctx) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float scale = ctx.getResources().getDisplayMetrics().density;
		
		// Same rounding as scaleBitmap without the extra factor; e.g. 40 pixels at density 2.0
		// gives 80.
		int widthScalePixel = (int) (bitmapWidth * scale + 0.5f);
		int heightScalePixel = (int) (bitmapHeight * scale + 0.5f);
		
		
		return Bitmap.createScaledBitmap(bitmap, widthScalePixel, heightScalePixel, true);
	}
	public static Bitmap decodeAssetBitmap(Context ctx, String name) {
		Bitmap bitmap = null;
		// A null name returns null without touching the assets.
		if(name != null) {
			BitmapDrawable drawable = CommonUtil.loadAssetDrawable(ctx, name);
			if(drawable != null) {
				bitmap = drawable.getBitmap();
			}
		}
		return bitmap;
    }
	
	public static boolean isSdCardAvailable(){
		File file = Environment.getExternalStorageDirectory();
		// True only when storage is mounted and its root is writable; a read-only mount does not
		// count.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && file.canWrite();
	}
    public static String getSdCardPath(){
    	File file = Environment.getExternalStorageDirectory();
    	// Same test as isSdCardAvailable, but an empty string, not null, means unavailable.
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && file.canWrite() ? file.getAbsolutePath() : "";
    }
    
    /**
     * 检查宿主应用是否有权限
     * @param ctx
     * @param permission android.permission.XXX.
     * @return
     */
	public static boolean hasPermission(Context ctx, String permission) {
		boolean hasPermisson = false;
		// Empty input returns false early, and a null context below also gives false.
		if (StringUtils.isEmpty(permission)) {
			Logger2.debug(TAG, "hasPermission", "输入的permission为空");
			return hasPermisson;
		}
		if (ctx != null) {
			// Checks the app's own package name, so this tells whether the host app itself holds
			// the permission.
			int reslut = ctx.getPackageManager().checkPermission(permission, ctx.getPackageName());
			if (reslut == PackageManager.PERMISSION_GRANTED) {
				hasPermisson = true;
			}
		}
		return hasPermisson;
	}
}
