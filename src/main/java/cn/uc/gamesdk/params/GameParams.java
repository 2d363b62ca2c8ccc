/*
 * Takes a copy of the game identifiers from GlobalVars.gameParamInfo and GlobalVars.channelId and
 * serializes them to JSON. The setters write the server id and name back into the global object as
 * well as the fields. Because toJsonObject calls init again first, the JSON always shows the
 * current global values, and the getters return whatever the last init or setter left.
 */
package cn.uc.gamesdk.params;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

public class GameParams {
    /** Log标记. */
    private static final String TAG = "GameParams";

    /** cp id. */
    private int cpId;

    /** 游戏 ID. */
    private int gameId;

    /** 渠道号. */
    private String channelId;

    /** 服务器id. */
    private int serverId;

    /** 服务器名称. */
    private String serverName;

    public GameParams() {
        init();
    }

    private void init() {
        cpId = GlobalVars.gameParamInfo.getCpId();
        gameId = GlobalVars.gameParamInfo.getGameId();
        channelId = GlobalVars.channelId;
        serverId = GlobalVars.gameParamInfo.getServerId();
        serverName = GlobalVars.gameParamInfo.getServerName();
    }

    public int getCpId() {
        return cpId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
        // Writing through to the global object keeps the init call in toJsonObject from reverting
        // this value.
        GlobalVars.gameParamInfo.setServerId(serverId);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
        GlobalVars.gameParamInfo.setServerName(serverName);
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() {
        JSONObject jObject = new JSONObject();
        // All fields are reloaded from the globals here, overwriting any local value that was not
        // also stored globally.
        init();
        try {
            jObject.put("cpId", cpId);
            jObject.put("gameId", gameId);
            jObject.put("channelId", channelId);
            jObject.put("serverId", serverId);
            jObject.put("serverName", serverName);

        } catch (Exception e) {
            Logger2.warn(TAG, "toJsonObject", "", e);
        }
        return jObject;
    }
}
