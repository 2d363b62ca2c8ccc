/*
 * Builds the JSON body for one service call with the keys id, service, data, game and client. The
 * ClientParams and GameParams objects are static, so all instances share them. The client object
 * is rebuilt when its session id is missing or empty. Each toString call stamps a new id and
 * regenerates the client's extra parameters, so the output reflects the state at the moment of
 * sending.
 */
package cn.uc.gamesdk.params;

import cn.uc.gamesdk.common.RequestData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    /** Log标记. */
    private static final String TAG = "RequestParams";

    /** 请求数据 ID. */
    private long id;

    /** 请求类型. */
    private String service;

    /** 请求数据. */
    private JSONObject data;

    /** 客户端信息. */
    private static ClientParams clientParams;

    /** 游戏参数信息. */
    private static GameParams gameParams;
    
    /**
     * Passed to genExParams so that the "ex_" pack parameters are appended only for requests that
     * ask for them.
     */
    private boolean addExInfo;
    

    public RequestParams(String service,boolean addExInfo) {
        this.addExInfo = addExInfo;
        // The shared objects are checked and replaced without synchronization.
        if (clientParams == null) { // 客户端参数只需创建一次
            clientParams = new ClientParams();
        } else {
            // si无效时重新创建
            if (!clientParams.isSessionValid()) {
                // A new ClientParams reloads si from SdkPreference, picking up a session saved
                // since the last one was built.
                clientParams = new ClientParams();
            }
        }
        if (gameParams == null) { // 游戏参数只需创建一次
            gameParams = new GameParams();
        }

        this.service = service;
    }
    
    public RequestParams(String service) {
        this(service, false);
    }

    /**
     * 功能：设置请求数据。
     * 
     * @param data
     */
    public void setData(RequestData data) {
        if (data != null) {
            // A null argument leaves any data set earlier in place.
            this.data = data.toJsonObject();
        }
    }

    public void setDataJsonStr(String jsonStr) {
        try {
            // On invalid JSON, data keeps its previous value and the raw string is logged as the
            // error message.
            data = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Logger2.error(TAG, "setDataJsonStr", "json", jsonStr, null, 2);
        }
    }

    @Override
    public String toString() {

        // id
        // service
        // data
        // game
        // client
        // 生成参数字符串
        JSONObject jObject = new JSONObject();

        try {

            // id
            id = System.currentTimeMillis();
            // The id is the current time in milliseconds, taken again on each toString, so calling
            // it twice yields two different ids.
            jObject.put("id", id);

            // service
            jObject.put("service", service);

            // data
            if (data != null) {
                jObject.put("data", data);
            } else {
                // Missing data is sent as an empty string rather than omitted.
                jObject.put("data", "");
            }

            // game
            if (gameParams != null) {
                // toJsonObject re-reads the game globals, so server changes made through
                // GameParams or elsewhere appear here.
                jObject.put("game", gameParams.toJsonObject());
            } else {
                jObject.put("game", "");
            }

            // client
            if (clientParams != null) {
                // exParams
                clientParams.genExParams(addExInfo);
                jObject.put("client", clientParams.toJsonObject());
            } else {
                jObject.put("client", "");
            }

        } catch (Exception e) {
            Logger2.error(TAG, "toString", "json", "", e, 2);
        }

        return jObject.toString();
    }

    public String getService() {
        return service;
    }

}
