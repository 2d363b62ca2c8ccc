/*
 * Caches per-service message counts for a menu and refreshes them in the background. updateMenu
 * starts one worker thread at a time. The worker loads the service config once, asks the server
 * for each service's count through loadCount, stores each count in GlobalVars.settingsMap and then
 * broadcasts the summed total. All reads and writes of that shared map go through the lock object.
 * The first call whose config gives a positive interval also starts a Timer that repeats
 * updateMenu("menu", false).
 */
package cn.uc.gamesdk.control;

import android.content.Intent;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.config.parser.ServiceConfigParser;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.menu.ServiceConfig;
import cn.uc.gamesdk.params.ApiClient;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.server.data.QueryNotificationsData;

/**
 * 处理Menu消息数的加载与缓存
 */
public class MenuCtrl {

    // 获取消息总数时Json的标识
    private final static String COUNT_KEY = "count";

    /**
     * Loaded lazily by loadConfig and never reloaded once it is non-null; while it stays null,
     * each call tries the parser again.
     */
    private static ServiceConfig config = null;
    /**
     * Monitor that guards every access to GlobalVars.settingsMap in storeCount, clearCount,
     * readCount and getTotalCount.
     */
    private static byte[] lock = new byte[1];

    private static Thread updateThread = null;
    /**
     * True from the moment updateMenu starts a worker until that worker's finally block, so
     * overlapping calls do not start a second thread.
     */
    private static boolean updating = false;

    /**
     * Created at most once, on the first updateMenu call that starts a worker while the refresh
     * interval is positive.
     */
    private static Timer timer = null;

    /**
     * 获取某一个service的消息数量，并缓存
     * @param menuType
     * @param service
     */
    public static void loadCount(String menuType, String service) {
        QueryNotificationsData data = new QueryNotificationsData();
        // Without a session token, nothing is requested or stored, so the previously cached count
        // stays as it was.
        if(GlobalVars.sessionToken == null || GlobalVars.sessionToken.length() <= 0) return;

        data.setSid(GlobalVars.sessionToken);

        // The service name selects the server call, and the body is the JSON form of the session
        // id.
        SdkResponse response = ApiClient.request(null, service,
            data.toJsonObject().toString());

        if (response.isSuccess()) {
            JSONObject rdata = (JSONObject) response.getData();
            // A response with no "count" key still stores 0, which overwrites any earlier count
            // for that service.
            int total = rdata.optInt(COUNT_KEY, 0);
            storeCount(menuType, service, total);
        }
    }

    /**
     * Synchronized on the class so the check and set of updating cannot interleave. removeLast
     * clears the cached counts even when a worker is already running and no new one is started.
     */
    public synchronized static void updateMenu(final String menuType,
            boolean removeLast) {
        if (removeLast) {
            clearCount(menuType);
        }

        //避免重复多线程刷新
        if (!updating) {
            updating = true;
            updateThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 遍历menu下所有service，get最新的提示数并更新操作区域
                        loadConfig();
                        // If no config can be parsed, the worker stores no counts and sends no
                        // broadcast.
                        if (config != null) {
                            
                            for (String service : config.getServices()) {
                                if (service != null && service.length() > 0) {
                                    loadCount(menuType, service);
                                }
                                
                            }
                            
                            // 发送广播 
                            if(GlobalVars.appContext != null) {
                            	Logger2.debug("MenuCtrl", "callUpdateMenuRemote", "send broadcast");
                                Intent intent = new Intent("uc.bubble.update.action");
                                // The broadcast number is always the sum cached under "menu",
                                // whatever menuType this call refreshed.
                                intent.putExtra("number", getTotalCount("menu"));
                                GlobalVars.appContext.sendBroadcast(intent);
                            }
                            
                        }
                        
                    } catch (Exception e) {
                       e.printStackTrace();
                    } finally {
                        // Reset in finally so that a failed refresh does not block every later
                        // updateMenu call.
                        updating = false;
                    }
                }
            });

            updateThread.start();

            if (timer == null
                    && getRefreshInterval() > 0) {

                timer = new Timer();
                // The first run is 60 s from now, then repeats every interval seconds converted to
                // ms. For example, updateFreq 5 gives 300 s, so the period is 300000 ms. Timer
                // runs pass removeLast=false, so old counts stay until they are overwritten.
                timer.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        updateMenu("menu", false);
                    }

                }, new Date(System.currentTimeMillis() + 60 * 1000),
                        getRefreshInterval() * 1000);
            }
        }
    }

    private static void loadConfig() {
        if (config == null) {
            ServiceConfigParser parser = new ServiceConfigParser();
            config = parser.getServiceConfig();
        }
    }

    /**
     * Returns seconds: the config's frequency is in minutes and is multiplied by 60. This also
     * triggers the lazy config load on the caller's thread.
     */
    private static int getRefreshInterval() {
        loadConfig();

        // 消息刷新频率，未取到配置时为0
        return (config != null ? config.getUpdateFreq() * 60 : 0);
    }

    /**
     * 从本地缓存获取
     * @param menuType
     * @param business
     * @return
     */
    public static int getCount(String menuType, String business) {
        return readCount(menuType, business);
    }

    /**
     * Creates the inner map the first time a menuType is stored. A repeated business key
     * overwrites its old count.
     */
    private static void storeCount(String menuType, String business, int total) {
        synchronized (lock) {
            
            if(!GlobalVars.settingsMap.containsKey(menuType)) {
                GlobalVars.settingsMap.put(menuType, new HashMap<String, Integer>());
            }
            
            GlobalVars
            .settingsMap.get(menuType).put(business, total);
        }
    }

    /**
     * Drops the whole map for menuType, so every count under it reads as 0 until it is stored
     * again.
     */
    private static void clearCount(String menuType) {
        synchronized (lock) {
            if(GlobalVars.settingsMap.containsKey(menuType)) {
                GlobalVars.settingsMap.remove(menuType);
            }
        }
    }

    /**
     * Returns 0 when either the menu map or the business key is absent.
     */
    private static int readCount(String menuType, String business) {
        synchronized (lock) {
           
            int res = 0;
            if(GlobalVars.settingsMap.containsKey(menuType)) {
                if(GlobalVars.settingsMap.get(menuType).containsKey(business)) {
                    res = GlobalVars.settingsMap.get(menuType).get(business);
                }
            }
            return res;
        }
    }
    
    /**
     * 获取menu下所有消息数之和
     * @param menuType
     * @return
     */
    public static int getTotalCount(String menuType) {
       // Adds every cached count under menuType by unboxing each Integer. The result is 0 when the
       // menu has no map.
       synchronized (lock) {
           
           int result = 0;
           
           if(GlobalVars.settingsMap.containsKey(menuType)) {
               Iterator<Map.Entry<String, Integer>> iter = GlobalVars.settingsMap
                       .get(menuType).entrySet().iterator();

                while (iter.hasNext()) {
                    Map.Entry<String, Integer> entry = iter.next();
                    Integer val = entry.getValue();
                    result += val;
                }
           }
           
           return result;
       }
    }
    
}
