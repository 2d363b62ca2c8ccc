/*
 * Fetches operational tips from the server, stores them locally and later shows them, using two
 * delayed tasks on GlobalVars.asyncHandler. scheduleFetch posts a task that calls
 * fetchNotifications after tipsFetchDelay seconds. That method parses the "msgs" array, inserts
 * the entries through NotificationInfoDao and then calls scheduleTips. The tips task, after
 * firstTipsDisplayDelay seconds, reads the queued entries from storage and hands them to
 * NotificationManager. Each task field is non-null only while its task is pending, and the enabled
 * flags are checked when a task runs.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.db.notification.NotificationInfoDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.NotificationInfo;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.tips.NotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 该类为管理游戏消息提示的控制类
 * 主要任务：
 * 1. 拉取最新的Notification
 * 2. 显示Notification提示信息
 * </p>
 */
public class NotificationCtrl {
	
	private static final String TAG = "NotificationCtrl";
	
	/**
	 * 本地持久化存储，提供帮助
	 */
	private static NotificationInfoDao dbHelper = null;
	
	/**
	 * 拉取服务器任务
	 */
	private static Runnable fetchTask = null;
    
    /**
     * 显示队列中的Notification的任务
     */
    private static Runnable tipsTask = null;
    
    /**
     * <p>标识是否启动Notification读取</p>
     */
    private static boolean fetchEnabled = true;
    
    /**
     * <p>标识是否启用Notification提示</p>
     */
    private static boolean tipsEnabled = true;
    
    /**
     * <p>标识提示框当前是否显示</p>
     */
    private static boolean tipsShowing = false;
	
	/**
	 * <p>
	 * 【<b>消息来源接口</b>】
	 * 先缓存到本地，再加载到视图中。
	 * </p>
	 * 
	 */
	public static void scheduleFetch() {
        Logger2.debug(TAG, "postNotificationGettingTask", " 触发Notification获取请求。调用该方法后，将在" 
                + GlobalVars.tipsFetchDelay 
                + "秒后执行获取Notification操作");
	    // Posts only when no fetch is pending, so repeated calls do not push the delay further
	    // back.
	    if(fetchTask == null) {
	        fetchTask = new Runnable() {
	            @Override
	            public void run() {
	                // Cleared first so that a later scheduleFetch can post again. The flag check
	                // means a task that still runs after disable does nothing.
	                fetchTask = null;
	                if(fetchEnabled) {
	                    fetchNotifications();
	                }
	            }
	        };
	        
	        // The delay is configured in seconds; for example, 10 gives 10000 ms.
	        GlobalVars.asyncHandler.postDelayed(
	                fetchTask, GlobalVars.tipsFetchDelay * 1000);
	    }
	}
	
	/**
	 * <p>取消尚未执行的数据拉取操作</p>
	 */
	public static void cancelFetch() {
	    if(fetchTask != null) {
	        GlobalVars.asyncHandler.removeCallbacks(fetchTask);
	        fetchTask = null;
	    }
	}
	
	/**
	 * <p>调度提示信息显示操作</p>
	 * <p>在最后一次读取操作后的设定时间后，进行提示操作</p>
	 */
	private static void scheduleTips(){
	    // Same single-pending-task rule as scheduleFetch. A call while a tips task is pending
	    // keeps the original delay.
	    if(tipsTask == null) {
	        tipsTask = new Runnable() {
                @Override
                public void run() {
                    tipsTask = null;
                    if(tipsEnabled) {
                        Queue<NotificationInfo> queue = loadQueuedTips();

                        if (!queue.isEmpty()) {
                            // Marks that NotificationManager was started, so that disable knows it
                            // must reset it.
                            tipsShowing = true;

                            NotificationManager.start(queue);
                        } else {
                            Logger2.debug(TAG, "sentTipsShowRequest", "数据库中tips消息为空，不会开启显示任务。");
                        }
                    }
                }
            };

            GlobalVars.asyncHandler.postDelayed(
                    tipsTask, GlobalVars.firstTipsDisplayDelay * 1000);
        }
	}
	
	/**
	 * <p>取消未执行的Notification显示操作</p>
	 */
	public static void cancelTips() {
	    if(tipsTask != null) {
	        GlobalVars.asyncHandler.removeCallbacks(tipsTask);
	        tipsTask = null;
	    }
	}
	
	/**
	 * <p>禁用消息显示，取消所有操作，清空队列</p>
	 */
	public static void disable() {
	    // Clears the flags before cancelling, so any task that was not removed from the handler
	    // becomes a no-op when it runs.
	    fetchEnabled = false;
	    tipsEnabled = false;
	    
	    cancelFetch();
	    cancelTips();
	    
	    if(tipsShowing) {
	        NotificationManager.reset();
	    }
	    
	    fetchTask = null;
	    tipsTask = null;
	    tipsShowing = false;
	}
	
	/**
	 * <p>启用消息明示</p>
	 */
	public static void enable() {
	    // Only re-enables the flags; nothing is scheduled until scheduleFetch is called again.
	    fetchEnabled = true;
	    tipsEnabled = true;
	    
	}
	
	/**
	 * <p>恢复提示显示</p>
	 */
	public static void enableTips() {
	    // Pauses and resumes are delegated to NotificationManager and leave the enabled flags
	    // untouched.
	    NotificationManager.enableTips();
	}
	
	/**
	 * <p>暂停提示显示</p>
	 */
	public static void disableTips() {
	    NotificationManager.disableTips();
	}
	
	
	/**
	 * <p>从服务器获取消息，并存入本地存储</p>
	 */
	private static void fetchNotifications() {
		// The request names the service and its URL in the body passed to CommonServerCtrl.
		JSONObject paramObject = new JSONObject();

		List<NotificationInfo> notificationList = new ArrayList<NotificationInfo>();

		try {
			paramObject.put("service",
					"msg.tips.list");
			paramObject.put("url", UrlConfig.getMsgUrl());
		} catch (JSONException e) {
			// The error is only logged, and the request is still sent with whatever fields were
			// added.
			Logger2.error(TAG, "getNotificationInfoFromServer",
					"json", "构建获取运营tips请求出现异常" + paramObject.toString(),
					null, 2);
		}

		SdkResponse response = CommonServerCtrl.callSdkServer(paramObject);

		// On failure the list stays empty, so nothing is stored, but tips are still scheduled
		// below.
		if (response.isSuccess()) {

			notificationList = parseNotifications(response);

		} else {
			Logger2.warn(TAG, "getNotificationInfoFromServer",
					"获取tips请求失败");
		}

		if (notificationList.size() > 0) {

			NotificationInfoDao notificationInfoDao = new NotificationInfoDao();

			notificationInfoDao.insertNotificationInfos(notificationList);

		}
		
		// Runs after every fetch, successful or not, so tips stored by earlier fetches can still
		// be shown.
		scheduleTips();
	}
	
	/**
	 * Returns an empty list when the data is not a JSONObject or has no "msgs" array. If
	 * getJSONObject throws partway through, the entries parsed before it are kept.
	 */
	private static List<NotificationInfo> parseNotifications(SdkResponse response) {
	    List<NotificationInfo> notificationList = new ArrayList<NotificationInfo>();
	    
	    Object data = response.getData();
	    if(data instanceof JSONObject) {
	        try {
                JSONArray msgs = ((JSONObject)data).optJSONArray("msgs");
                
                if (msgs != null) {
                    for (int i = 0; i < msgs.length(); i++) {

                        JSONObject msg = msgs.getJSONObject(i);

                        NotificationInfo notificationInfo = new NotificationInfo();

                        notificationInfo.setContent(msg.optString("content", ""));

                        notificationInfo
                                .setContentUrl(msg.optString("contentUrl",
                                        ""));
                        
                        // Missing fields take defaults: displayTime 5, msgId -1, gameId, msgRate,
                        // msgType and priority 1, and startTime and endTime 0.
                        notificationInfo.setDisplayTime(msg.optInt("displayTime", 5));
                        
                        notificationInfo.setEndTime(msg.optLong("endTime", 0L));
                        
                        notificationInfo.setGameId(msg.optInt("gameId", 1));
                        
                        notificationInfo.setMsgId(msg.optInt("msgId", -1));
                        
                        notificationInfo.setMsgRate(msg.optInt("msgRate", 1));
                        
                        notificationInfo.setMsgType(msg.optInt("msgType", 1));
                        
                        notificationInfo.setPriority(msg.optInt("priority", 1));
                        
                        notificationInfo.setStartTime(msg.optLong("startTime", 0L));

                        // The ucid comes from the current global, not from the server message.
                        notificationInfo.setUcid(GlobalVars.ucid);

                        notificationList.add(notificationInfo);
                    }
                }
                
            } catch (JSONException e) {
                Logger2.error(TAG, "parseGetNotificationResponse", 
                        "json", data.toString(), null, 62);
            }
	    }
	    
	    return notificationList;
	}
	
	/**
	 * <p>从本地存储中读取信息，并置于控制器中</p>
	 */
	private static Queue<NotificationInfo> loadQueuedTips() {
	    // Created lazily and shared with removeNotification.
	    if (dbHelper == null) {
            dbHelper = new NotificationInfoDao();
        }
	    
	    
	    Queue<NotificationInfo> queue = dbHelper.readNotificationInfos();
	    
	    if (queue.isEmpty()) {
            Logger2.debug(TAG, "readNotificationInfoFromDB", "数据库中，没有该UCID: "
                    + GlobalVars.ucid + " 对应的NotificationInfo信息");
        }
	    
	    return queue;
	}
	
	/**
	 * <p>删除notification</p>
	 * @param notificationId
	 */
	public static void removeNotification(int notificationId) {
	    if (dbHelper == null) {
            dbHelper = new NotificationInfoDao();
        }
	    
	    dbHelper.removeNotificationInfo(notificationId);
	}

}
