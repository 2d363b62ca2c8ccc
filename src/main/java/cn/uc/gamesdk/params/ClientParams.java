/*
 * Holds the client fields sent with each request and serializes them to JSON under the short keys
 * ex, fr, os, si and ve, writing an empty string for any null field. The session id is loaded from
 * SdkPreference at construction and saved back by setSessionId. exParams comes from buildExParams.
 * That method fills {net} and {orient} in a device template, which is cached statically on the
 * first call, and optionally appends "ex_" pack parameters. RequestParams calls genExParams just
 * before toJsonObject on every serialization.
 */
package cn.uc.gamesdk.params;

import android.content.Context;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.SdkConstants;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.storage.PackParamIni;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.DeviceUtil;
import cn.uc.gamesdk.util.ResolutionUtil;
import cn.uc.gamesdk.net.ApnUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ClientParams {
    /** Log标记. */
    private static final String TAG = "ClientParams";

    /** 扩展信息. */
    private String exParams;

    /** 登录用户ID. */
    private String sessionId;

    /** 渠道号. */
    private String channel;

    /** 操作系统. */
    private String os;

    /** sdk版本号. */
    private String version;
    
    /**
     * Built on the first buildExParams call and reused after that, so the device fields in it are
     * read once per process; only the placeholders change between calls.
     */
    private static String exParamsTemplate = null;

    public ClientParams() {
        init();
    }

    private void init() {
        // Reading si from the preference lets a new instance pick up a session saved earlier by
        // setSessionId.
        sessionId = SdkPreference.getSi();
        channel = SdkConstants.deviceInfo;
        os = "android";
        version = "2.4.1";
    }

    /**
     * 功能：返回登录用户 ID。<br>
     * 
     * @return 登录用户ID。
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 功能: 保存si
     * 
     * @param si
     *            sessionId
     */
    public void setSessionId(String si) {
        // The preference is written before the field, so instances created later see the same si.
        SdkPreference.setSi(si);
        sessionId = si;
    }

    /**
     * 功能：返回扩展信息。
     * 
     * @return 扩展信息
     */
    public String getExParams() {
        return exParams;
    }

    /**
     * 功能：设置扩展参数。
     * 
     * @param ex
     *            扩展参数
     */
    public void setExParams(String ex) {
        exParams = ex;
    }

    /**
     * 功能：返回客户端版本号 。
     * 
     * @return 版本号
     */
    public String getVersion() {
        return version;
    }

    /**
     * 功能：返回操作系统。
     * 
     * @return 操作系统
     */
    public String getOs() {
        return os;
    }

    /**
     * 功能：返回渠道号 。
     * 
     * @return 渠道号
     */
    public String getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        // Produces the same keys as toJsonObject, but a failure is logged as an error with errLvl
        // 2 instead of a warning.
        JSONObject jObject = new JSONObject();
        try {
            if (exParams != null) {
                jObject.put("ex", exParams);
            } else {
                jObject.put("ex", "");
            }
            if (channel != null) {
                jObject.put("fr", channel);
            } else {
                jObject.put("fr", "");
            }
            if (os != null) {
                jObject.put("os", os);
            } else {
                jObject.put("os", "");
            }
            if (sessionId != null) {
                jObject.put("si", sessionId);
            } else {
                jObject.put("si", "");
            }
            if (version != null) {
                jObject.put("ve", version);
            } else {
                jObject.put("ve", "");
            }

        } catch (Exception e) {
            Logger2.error(TAG, "toString", "json", e.getMessage(), e, 2);
        }
        return jObject.toString();
    }

    public boolean isSessionValid() {
        // An empty si counts as invalid as well as a null one; RequestParams rebuilds its shared
        // instance when this returns false.
        return (sessionId != null && sessionId.length() > 0);
    }

    public JSONObject toJsonObject() {
        JSONObject jObject = new JSONObject();
        try {
            if (exParams != null) {
                jObject.put("ex", exParams);
            } else {
                jObject.put("ex", "");
            }
            if (channel != null) {
                jObject.put("fr", channel);
            } else {
                jObject.put("fr", "");
            }
            if (os != null) {
                jObject.put("os", os);
            } else {
                jObject.put("os", "");
            }
            if (sessionId != null) {
                jObject.put("si", sessionId);
            } else {
                jObject.put("si", "");
            }
            if (version != null) {
                jObject.put("ve", version);
            } else {
                jObject.put("ve", "");
            }

        } catch (Exception e) {
            // just not to throw the exceptions
            e.printStackTrace();
            Logger2.warn(TAG, "toJsonObject", "", e);
        }
        return jObject;
    }

    public void genExParams(boolean addExInfo) {
        try {
            // If building fails, exParams keeps whatever value it held before.
            exParams = buildExParams(addExInfo);
        } catch (Exception e) {
            Logger2.error(TAG, "genExParas", "INNER", "生成扩展参数异常",
                    e, 2);
        }
    }


    public static String buildExParams(boolean addExInfo) {
        Context context = AppUtils.getContext();
        
        // The {net} and {orient} markers are left in the cached template so each call can
        // substitute the current values.
        if (exParamsTemplate == null) {
            String imei = DeviceUtil.getImei(context);
            String imsi = DeviceUtil.getImsi(context);
            String mobi = DeviceUtil.getEmptyId(context);
            String model =  SdkConstants.deviceModel;

            // {net} 和 {orient} 为占位符, 每次生成时替换
            exParamsTemplate = "imei:" + imei + "|imsi:" + imsi + "|model:" + model
                    + "|net:{net}" +
                    "|mobi:" + mobi
                    + "|resX:" + ResolutionUtil.getScreenWidth() + "|resY:"
                    + ResolutionUtil.getScreenHeight() + "|mac:"
                    + DeviceUtil.getMacAddress(context)+
                    "|orient:{orient}";
        }

        // A null APN name or orientation becomes an empty string, so the text reads "|net:|"
        // rather than "null".
        String net = ApnUtils.getApnName(context);
        if(net == null){
        	net = "";
        }
        
        String orient = SdkPreference.getOrient();
        if(orient == null){
        	orient = "";
        }

        // Example: net "wifi" and orient "1" turn "...|net:{net}|...|orient:{orient}" into
        // "...|net:wifi|...|orient:1".
        String exParam = exParamsTemplate.replace("{net}", net).replace("{orient}", orient);
        
        StringBuffer exParamSB= new StringBuffer("");
        exParamSB.append(exParam);
        if(addExInfo){
            // Each pack entry is appended as "|key:value". The order follows the HashMap iteration
            // order, so it is not fixed.
            HashMap<String, String> packParamsMap = PackParamIni
                    .getPackParamsWithKeyPrefix("ex_");
            Iterator<Map.Entry<String, String>> itr = packParamsMap.entrySet()
                    .iterator();
            while (itr.hasNext()) {
                Map.Entry<String, String> entry = itr
                        .next();
                exParamSB.append("|" + entry.getKey() + ":").append(entry.getValue());
            }
        }
        return exParamSB.toString();
    }
}
