/*
 * Exposes one bridge action, smsSendMessage, which sends a text SMS from the device after checking
 * that the SIM is ready and that the app holds the send permission. execute returns null for any
 * other action name, and isSynch reports every action as synchronous.
 */
package cn.uc.gamesdk.service;

import android.telephony.SmsManager;

import cn.uc.gamesdk.bridge.core.JsBridgeService;
import cn.uc.gamesdk.bridge.core.BridgeResult;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.CommonUtil;
import cn.uc.gamesdk.util.DeviceUtil;
import cn.uc.gamesdk.util.StringUtils;

import org.json.JSONObject;

public class PhoneService extends JsBridgeService {
	public static final String CLASS_NAME = "PhoneService";
	
	public static final String METHOD_SMS_SEND_MESSAGE = "smsSendMessage";

	@Override
	public BridgeResult execute(String action, JSONObject paramObj,
			String callbackId) {
		BridgeResult result = null;
		// A null action would throw NullPointerException here, because equals is called on it.
		if(action.equals(METHOD_SMS_SEND_MESSAGE)){
			result = smsSendMessage(paramObj);
		}
		return result;
	}
	
	@Override
	public boolean isSynch(String action) {
		return true;
	}

	/**
	 * 发送短信
	 */
	public BridgeResult smsSendMessage(JSONObject paramObj){
		// Absent keys become empty strings.
		String dstAddr = paramObj.optString("dstAddr");
		String text = paramObj.optString("text");
		
		//检查sim卡状态
		if (!DeviceUtil.isSimReady(GlobalVars.appContext)) {
			Logger2.debug(CLASS_NAME, METHOD_SMS_SEND_MESSAGE, "SIM卡不可用");
			return ServiceResultConverter
					.toErrorResult("SIM卡不可用");
		}
		
		//检查发送短信权限
		String permission = "android.permission.SEND_SMS";
        if(!CommonUtil.hasPermission(ctx.getContext(), permission)) {
        	Logger2.debug(CLASS_NAME, METHOD_SMS_SEND_MESSAGE, "应用程序没有发送短信的权限");
        	return ServiceResultConverter
					.toErrorResult("应用程序没有发送短信的权限");
        }
		
		try{
			// When either the destination or the text is blank, nothing is sent, yet the method
			// still falls through to a success reply.
			if(StringUtils.isNotBlank(dstAddr) && StringUtils.isNotBlank(text)){
				SmsManager smsManager = SmsManager.getDefault();
				// Null sent and delivery intents mean no status callback is registered, so success
				// only means that this call did not throw.
				smsManager.sendTextMessage(dstAddr, null, text,null,null);
			}
		} catch (Exception e) {
			Logger2.error(CLASS_NAME, METHOD_SMS_SEND_MESSAGE, "unknown", "", e, 2);
			return ServiceResultConverter.toErrorResult("发送短信失败");
		}

		return ServiceResultConverter.toWrapSuccessResult(null);
	}

}
