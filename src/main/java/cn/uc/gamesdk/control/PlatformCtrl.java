/*
 * Routes SDK page requests and checks entry into business modules. For a business on the list from
 * BusinessSettingsParser, a guest user is first sent to the "user/regActivatePlf" page. The query
 * string passed there carries an optional title and the URL-encoded H5 target as redirectUrl. All
 * other cases open the page directly through PageRouter. enterBusiness registers the caller's
 * listener and reports errors through ErrorHandler when the SDK is not initialized or the business
 * has no H5 entry.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.common.ErrorHandler;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.config.parser.BusinessSettingsParser;
import cn.uc.gamesdk.config.parser.RexController;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.menu.ActionParams;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.view.PageRouter;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * <p>
 * 平台（SDK）的控制类
 * </p>
 */
public class PlatformCtrl {
    private static final String TAG = "PlatformCtrl";
    
    /**
     * Holds the business, hash and params a guest was heading to when openPage sent them to the
     * activation page.
     */
    public static ActionParams pendingRedirect = null;

    /**
     * <p>
     * 打开某个页面
     * </p>
     * 
     * @param business 业务标识
     * @param hash 路由hash
     * @param params URL参数
     * @param title 页面标题（可选）
     */
    public static void openPage(String business, String hash, String params, String title) {
        if(isInWhiteList(business)) {
            if(GlobalVars.isGuest) {
            	
            	// Example: title "Shop", entry path P, params "a=1" and hash "x" give
            	// "title=Shop&redirectUrl=" plus encode("P?a=1#!x"). Without a title, the string
            	// starts with "&redirectUrl=".
            	String redirectUrlParams = "";
        		if(StringUtils.isNotEmpty(title)){
        			redirectUrlParams = ("title=" + URLEncoder.encode(title));
        		}
            	
                //Web展示页面
                String redirectUrl = RexController.getH5EntryPath(business);
                
                if(StringUtils.isNotEmpty(redirectUrl)){
                	
        			if(StringUtils.isNotEmpty(params)){
        				redirectUrl += "?" + params;
        			}
        			
        			if(StringUtils.isNotEmpty(hash)){
        				redirectUrl += "#!" + hash;
                		
                	}
                	
                	redirectUrlParams += ("&redirectUrl=" + URLEncoder.encode(redirectUrl));
                }
                
                // Set even when no H5 entry path was found and redirectUrl was left out.
                pendingRedirect = new ActionParams(business, hash, params);
            	
                PageRouter.openWithExtra("user",
                		"user/regActivatePlf", redirectUrlParams, business);
            } else {
                PageRouter.open(business, hash, params);
            }
        } else {
            PageRouter.open(business, hash, params);
        }
    }
    
    /**
     * <p>打开用户中心</p>
     * @param title 页面标题
     */
    public static void openUserCenter(String title) {
        if(isInWhiteList("user_center")) {
            if(GlobalVars.isGuest) {
            	String redirectUrlParams = "";
        		if(StringUtils.isNotEmpty(title)){
        			redirectUrlParams = ("title=" + URLEncoder.encode(title));
        		}
            	
                //Web展示页面
                String redirectUrl = RexController.getH5EntryPath("user_center");
                
                if(StringUtils.isNotEmpty(redirectUrl)){
                	// Only the bare entry path is encoded here, with no params or hash.
                	redirectUrlParams += ("&redirectUrl=" + URLEncoder.encode(redirectUrl));
                }
                
                PageRouter.openWithExtra("user",
                        "user/regActivatePlf", redirectUrlParams, "userCenter");
            } else {
                // Both the non-guest and the off-list cases open the user center the same way.
                PageRouter.openWithExtra("user_center", "", "", "userCenter");
            }
        } else {
            PageRouter.openWithExtra("user_center", "", "", "userCenter");
        }
    }
    
    /**
     * <p>进入相关的业务功能模块</p>
     * @param business 业务标识
     * @param listener 回调
     */
    public static boolean enterBusiness(String business, UCCallbackListener<String> listener) {
    	
    	//业务功能入口统计
        Logger2.stat(business, "enter", "");
        
    	// The stat is recorded even when the listener is null. The result is true only when the
    	// SDK is initialized and the business has an H5 entry.
    	boolean result = true;
        String businessTitle = "业务("+business+" )";
        
        //检查回调函数是否存在
        if (listener == null){
            Logger2.warn(TAG, "initPlatform", businessTitle + "回调侦听器（listener）为空！");
            return false;
        }
        
        //设置回调
        ErrorHandler.registerListener(business, listener);
        
        if (!GlobalVars.isInitSuccess) {//未初始化呼叫
            Logger2.warn(TAG, "initPlatform", "在未成功初始化的状态下调用 enterUI方法."
                    + businessTitle);

            // Error codes sent to the listener: -10 means not initialized, and -2 means the
            // business has no H5 entry.
            ErrorHandler.notifyError(business, -10, "没有进行初始化，请在初始化成功再调用enterUI功能！" + businessTitle);
            
            return false;
        }
        else if(!RexController.hasH5Entry(business)){//检查业务是否存在
        	 Logger2.warn(TAG, "initPlatform", "业务功能不存在!" +businessTitle);
        	 ErrorHandler.notifyError(business, -2, "业务功能不存在!");
        	 return false;
        }else{
        	result = true;
        }
     
     return result;
    }

    /**
     * <p>检查白名单</p>
     * @return true在白名单中，false不在白名单中。
     */
    private static boolean isInWhiteList(String business) {
        
        // Membership uses the list's equals-based contains, so the match is exact and
        // case-sensitive.
        ArrayList<String> bizWhiteList = BusinessSettingsParser.getLoginRequiredBusinesses();
        
        if(bizWhiteList.contains(business))
            return true;
        
        return false;
    }
}
