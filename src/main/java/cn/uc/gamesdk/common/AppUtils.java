package cn.uc.gamesdk.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.StatFs;
import android.widget.Toast;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.IoUtil;
import cn.uc.gamesdk.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 应用程序外观、功能等操作的帮助类
 */
public class AppUtils {

	/** 日志 **/
	private static final String TAG = "UCApplication";

	/**
	 * Toast提示信息
	 * 
	 * @param msg
	 */
	public static void showToast(final String msg) {

		GlobalVars.mainHandler.post(new Runnable() {

			@Override
			public void run() {

				Toast toast = Toast.makeText(GlobalVars.appContext, msg,
						Toast.LENGTH_LONG);

				toast.show();

			}

		});

	}

	/**
	 * 获取Assets文件夹中的Drawable内容
	 * 
	 * @param path
	 * @return
	 */
	public static Drawable getAssetDrawable(String path) {

		InputStream is = null;
		Drawable d = null;

		try {
			is = GlobalVars.appContext.getAssets().open(path);
			d = new BitmapDrawable(is);
			is.close();
			return d;
		} catch (IOException e) {
			Logger2.debug(TAG, "getAssetDrawable", "", e);
		} finally {
			IoUtil.closeQuietly(is);
		}

		return d;

	}

	/**
	 * 打开Assets文件夹中的文件
	 * 
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static InputStream openAsset(String filePath) throws IOException {
		return GlobalVars.appContext.getAssets().open(filePath);
	}


	/**
	 * 解析Assets文件夹中的文件内容
	 * 
	 * @param filePath
	 * @return 读取失败时为空字符串
	 */
	public static String readAssetText(String filePath) {

		InputStream inputStream = null;

		String content = "";

		try {
			inputStream = openAsset(filePath);

			byte[] buffer = IoUtil.toByteArray(inputStream);
			content = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtil.closeQuietly(inputStream);
		}

		return content;

	}

	/**
	 * 获取App中的AssetManager
	 * 
	 * @return AssetManager
	 */
	public static AssetManager getAssetManager() {
		return GlobalVars.appContext.getAssets();
	}

	/**
	 * 获取App中的Context
	 * 
	 * @return
	 */
	public static Context getContext() {
		return GlobalVars.appContext;
	}

	/**
	 * 判断当前设置是否为横屏
	 * 
	 * @return true:横屏 false：竖屏
	 */
	public static boolean isLandscape() {

		return SdkConstants.ORIENT_LANDSCAPE.equals(SdkPreference.getOrient());

	}

	/**
	 * 根据Activity名称找到相应的ActivityInfo对象
	 * 
	 * @param activityName
	 *            Activity名称
	 * @return ActivityInfo对象
	 */
	public static ActivityInfo findActivityInfo(String activityName) {

		ActivityInfo aInfo = null;

		if (StringUtils.isEmpty(activityName)) { // Activity名称没有指定无法获取ActivityInfo
			return null;
		}

		PackageManager manager = GlobalVars.appContext.getPackageManager();

		// 获取当前应用的包名
		ApplicationInfo appInfo = GlobalVars.appContext.getApplicationInfo();
		String packageName = appInfo.packageName;
		try {

			PackageInfo pInfo = manager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);

			// 获取该应用程序所有activities的ActivityInfo对象
			ActivityInfo[] aInfos = pInfo.activities;

			// 遍历所有ActivityInfo寻找activityName对应的ActivityInfo信息
			for (ActivityInfo temp : aInfos) {

				System.out.println("Activity name = " + temp.name
						+ ", screenOrientation = " + temp.screenOrientation);

				if (activityName.equals(temp.name)) {

					aInfo = temp;

					break;

				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return aInfo;
	}

	/**
	 * 通过名称获取drawable内容
	 * 
	 * @param resourceName
	 *            Drawable对象的名称（不包含扩展名）
	 * @return Drawable对象
	 */
	public static Drawable getDrawableByName(String resourceName) {

		Context context = AppUtils.getContext();

		Drawable drawable = null;

		ApplicationInfo appInfo = context.getApplicationInfo();

		Resources resource = context.getResources();

		int resId = resource.getIdentifier(resourceName, "drawable",
				appInfo.packageName);

		if (resId == 0) {
			System.out.println("resId ----------------- 00000");
		} else {
			drawable = context.getResources().getDrawable(resId);
		}

		return drawable;

	}

	/**
	 * 检查是否存在空闲的磁盘空间
	 * 
	 * @param sizeMb
	 *            需要存放的文件的大小（单位：/M）
	 * @return true有空间，false空间不足
	 */
	public static boolean hasFreeSpace(int sizeMb) {

		boolean ishasSpace = false;

		if (getAvailableSpaceMb() > sizeMb) { // 如果空闲空间大于文件大小

			ishasSpace = true;

		}

		return ishasSpace;

	}

	/**
	 * 检查可用的存储空间大小（单位：M）
	 * 
	 * @return
	 */
	public static double getAvailableSpaceMb() {

		String path = GlobalVars.appContext.getFilesDir().getPath();

		StatFs statFs = new StatFs(path);

		long block = statFs.getBlockSize(); // 获取每块的容量大小

		long available = statFs.getAvailableBlocks(); // 获取可用的Block数量

		double availableSpare = (double) (block * available) / (1024 * 1024);

		return availableSpare;

	}

	/**
	 * 判断当前应用是否有任务在运行
	 * 
	 * @return
	 */
	public static boolean isAppRunning() {
		// 获取当前包名
		String currentPackageName = GlobalVars.appContext.getPackageName();

		boolean isRunning = false;
		ActivityManager am = (ActivityManager) GlobalVars.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo rti : list) {
			if (rti.baseActivity.getPackageName().equals(currentPackageName)) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}

	/** 判断程序是否处于Top应用状态 **/
	public static boolean isAppOnTop() {

		boolean isRunning = false;

		ActivityManager am = (ActivityManager)GlobalVars.appContext. getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

		if (list.size() > 0) {

			String currentPackageName = GlobalVars.appContext.getPackageName();

			if (list.get(0).baseActivity.getPackageName().equals(currentPackageName)) {
				isRunning = true;
			}

		}

		return isRunning;

	}

}
