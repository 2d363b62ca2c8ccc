package cn.uc.gamesdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.control.request.LoginRequest;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.Logger2;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局变量
 */
public class GlobalVars {

	/** 常量：log标签 **/
	private static final String LOG_TAG = "GlobalVars";

	/** 初始化是否成功 **/
	public static boolean isSdkReady = false;

	/** 初始化完成标志 **/
	public static boolean isInitialized;

	/** 主线程句柄 **/
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 异步线程句柄 **/
	public static Handler asyncHandler = null;

	static {
		HandlerThread thread = new HandlerThread("AsyncHandler");
		thread.start();
		asyncHandler = new Handler(thread.getLooper());
	}

	/** App的Context **/
	public static Context appContext = null;

	/** 联调环境（测试服务器）开关 **/
	public static boolean loginInProgress = false;

	/** 支付标志，防重入调用 **/
	public static boolean payInProgress = false;

	/** 渠道与游戏间：当前环境的参数 **/
	public static GameParamInfo gameParamInfo = null;

	/** 渠道ID **/
	public static String channelId = null;

	public static String sessionToken = "";

	/** UCID **/
	public static int ucid = 0;

	/** 游戏名 **/
	public static String gameName = "";

	/** 昵称 **/
	public static String nickName = "";

	/** 登录账号 **/
	public static String account = "";

	public static boolean isRandomPassword = false;// 是否一键注册的随机密码

	/** 一键注册的随机密码 **/
	public static String randomPassword = "";

	/** 订单商品编号 **/
	public static String productId = "";

	/** 支付信息 **/
	public static PaymentInfo paymentInfo = null;

	/** 角色ID **/
	public static String roleId = "";

	/** 角色名称 **/
	public static String roleName = "";

	/** 最近一次登录的请求 **/
	public static LoginRequest lastLoginRequest = null;

	/** 是否游客状态 **/
	public static boolean isGuest = false;

	/** 接口调用频率检测的时间段(秒) **/
	public static int apiLimitPeriod = 3;

	/** 时间段内允许的接口调用次数 **/
	public static int apiLimitCount = 3;

	/** 获取提示信息的延时(秒) **/
	public static int tipsFetchDelay = 3;

	/** 首次显示提示的延时(秒) **/
	public static int firstTipsDisplayDelay = 5;

	/** 两次提示之间的空白时间(秒) **/
	public static int tipsShowBlankPeriod = 60;

	/** UI样式 **/
	public static UCUIStyle uiStyle = UCUIStyle.STANDARD;

	/** 是否全屏切换UI **/
	public static boolean isFullScreen = false;

	/** 初始化成功标志 **/
	public static boolean isInitSuccess = false;

	/** 是否已登录 **/
	public static boolean isLoggedIn = false;

	/** 是否使用自动登录的功能 **/
	public static boolean isAutoLogin = false;

	/** 是否使用在线支付 **/
	public static boolean isPayOnline = false;

	/** 是否开启退出功能 **/
	public static boolean isExitEnabled = false;

	/** 是否开启UC悬浮球 **/
	public static boolean isShowFloat = true;

	/** 是否显示短信功能 **/
	public static boolean isSmsEnabled = false;

	/** 登录页面的类型 **/
	public static UCLoginFaceType loginFaceType = UCLoginFaceType.DEFAULT;

	/** 注册页面的类型 **/
	public static UCLoginFaceType registerFaceType = UCLoginFaceType.DEFAULT;

	/** 登录面板打开历史帐号列表时输入框中的帐号 **/
	public static String inputAccount = "";

	/** 快速点击：最近一次点击的时间 **/
	public static HashMap<String, Long> lastTimeMap = new HashMap<String, Long>();

	/** 快速点击：支付待检测返回的队列 **/
	public static ArrayList<String> pendingList = new ArrayList<String>();

	/** 初始化资源的联调配置选项 **/
	public static String rexConfigOption = "";

	/** 渠道接入与后台交互相关的一些特殊配置 **/
	public static HashMap<String, HashMap<String, Integer>> settingsMap = new HashMap<String, HashMap<String, Integer>>();

	/** 主界面 **/
	public static Activity mainActivity;
	/** 游戏方向 **/
	public static UCOrientation orientation = UCOrientation.PORTRAIT;

	/**
	 * 保存全局变量
	 * 
	 * @param outState
	 */
	public static void saveGlobals(Bundle outState) {
		if (outState != null) {
			try {
				Field[] fields = GlobalVars.class.getDeclaredFields();
				for (Field field : fields) {
					int mod = field.getModifiers();
					Class<?> type = field.getType();
					String name = field.getName();
					if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
						if (type.isPrimitive()) {
							if (type.equals(int.class)) {
								outState.putInt(name, field.getInt(null));
							} else if (type.equals(boolean.class)) {
								outState.putBoolean(name, field.getBoolean(null));
							} else if (type.equals(byte.class)) {
								outState.putByte(name, field.getByte(null));
							} else if (type.equals(char.class)) {
								outState.putChar(name, field.getChar(null));
							} else if (type.equals(short.class)) {
								outState.putShort(name, field.getShort(null));
							} else if (type.equals(float.class)) {
								outState.putFloat(name, field.getFloat(null));
							} else if (type.equals(double.class)) {
								outState.putDouble(name, field.getDouble(null));
							} else if (type.equals(long.class)) {
								outState.putLong(name, field.getLong(null));
							}
						} else {
							if (type.equals(String.class)) {
								outState.putString(name, (String) field.get(null));
							} else if (Serializable.class.isAssignableFrom(type)) {
								outState.putSerializable(name, (Serializable) field.get(null));
							}
						}
					}
				}
			} catch (Exception e) {
				Logger2.error(LOG_TAG, "save", "INNER", "保存全局变量出错!", e, 2);
			}
		}
	}

	/**
	 * 恢复全局变量
	 * 
	 * @param inState
	 */
	public static void restoreGlobals(Bundle inState) {
		if (inState != null) {
			try {
				Field[] fields = GlobalVars.class.getDeclaredFields();
				for (Field field : fields) {
					int mod = field.getModifiers();
					Class<?> type = field.getType();
					String name = field.getName();
					if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
						if (type.isPrimitive()) {
							if (type.equals(int.class)) {
								field.setInt(null, inState.getInt(name, 0));
							} else if (type.equals(boolean.class)) {
								field.setBoolean(null, inState.getBoolean(name, false));
							} else if (type.equals(byte.class)) {
								field.setByte(null, inState.getByte(name, (byte) 0));
							} else if (type.equals(char.class)) {
								field.setChar(null, inState.getChar(name, (char) 0));
							} else if (type.equals(short.class)) {
								field.setShort(null, inState.getShort(name, (short) 0));
							} else if (type.equals(float.class)) {
								field.setFloat(null, inState.getFloat(name, 0f));
							} else if (type.equals(double.class)) {
								field.setDouble(null, inState.getDouble(name, 0d));
							} else if (type.equals(long.class)) {
								field.setLong(null, inState.getLong(name, 0L));
							}
						} else {
							if (type.equals(String.class)) {
								field.set(null, inState.getString(name));
							} else if (Serializable.class.isAssignableFrom(type)) {
								field.set(null, inState.getSerializable(name));
							}
						}
					}
				}
			} catch (Exception e) {
				Logger2.error(LOG_TAG, "restore", "INNER", "恢复全局变量出错!", e, 2);
			}
		}
	}

}
