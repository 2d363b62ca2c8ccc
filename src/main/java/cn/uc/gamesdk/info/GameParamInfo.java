package cn.uc.gamesdk.info;

import java.io.Serializable;

/**
 * 
 * 项目名称：ucgamesdk
 * 类名称：GameParamInfo
 * 类描述： 游戏参数（由游戏设置）
 */
public class GameParamInfo implements Serializable {
	private static final long serialVersionUID = -3415906226281346705L;

	private int cpId;
	private int gameId;
	private int serverId;
	private String serverName;
	private FeatureSwitch featureSwitch = new FeatureSwitch();

	public int getCpId() {
		return cpId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public FeatureSwitch getFeatureSwitch() {
		return featureSwitch;
	}

	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
		this.featureSwitch = featureSwitch;
	}
}
