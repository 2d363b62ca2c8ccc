/*
 * State of one rex project: its folder name, the build time of its initial package, whether it
 * uses SD storage, its list of RexDownloadInfo nodes and a validity flag. It also keeps a state
 * code and a map of client API settings captured at initialization, keyed by string. The list and
 * map are stored and returned by reference. Its JSON form, shared by toJsonObject and
 * toJsonString, holds only the folder name, id, state and validity.
 */
package cn.uc.gamesdk.model.rex;

import cn.uc.gamesdk.common.RequestData;
import cn.uc.gamesdk.config.model.ClientApiConfVo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * rexProject节点
 */
public class RexProjectInfo implements RequestData {

	/** 当前状态：新项目 */
	public static final int STATE_NEW = 1; 
	/** 当前状态：项目文件已下载 */
	public static final int STATE_DOWNLOADED = 2;
	
	/**
	 * Boxed Long, so it is null until set.
	 */
	private Long id;
	/** rex项目的文件夹名称 */
	private String rexProjNbr;
	/** 初始化包的打包时间 */
	private String initPackTime; 
	/** 最后的更新时间 */
	private long lastModified; 
	/** 是否使用SD卡 */
	private boolean usingSD;
	/** rex节点列表 */
	private ArrayList<RexDownloadInfo> rexNodeList; 
	/** 是否有效 */
	private boolean isValid; 
	/** 当前状态:STATE_NEW, STATE_DOWNLOADED */
	private int state;
	/** 初始化时的客户端API配置 */
	private HashMap<String, ClientApiConfVo> initClientApiNodeMap;

	public HashMap<String, ClientApiConfVo> getInitClientApiNodeMap() {
		return initClientApiNodeMap;
	}

	public void setInitClientApiNodeMap(
			HashMap<String, ClientApiConfVo> initClientApiNodeMap) {
		this.initClientApiNodeMap = initClientApiNodeMap;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getInitPackTime() {
		return initPackTime;
	}

	public void setInitPackTime(String initPackTime) {
		this.initPackTime = initPackTime;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isUsingSD() {
		return usingSD;
	}

	public void setUsingSD(boolean usingSD) {
		this.usingSD = usingSD;
	}

	public ArrayList<RexDownloadInfo> getRexNodeList() {
		return rexNodeList;
	}

	public void setRexNodeList(ArrayList<RexDownloadInfo> rexNodeList) {
		this.rexNodeList = rexNodeList;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public int getState() {
		return state;
	}

	/**
	 * Meant for STATE_NEW (1) or STATE_DOWNLOADED (2). Before any call the state is 0, which
	 * matches neither.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public String getRexProjNbr() {
		return rexProjNbr;
	}

	public void setRexProjNbr(String rexProjNbr) {
		this.rexProjNbr = rexProjNbr;
	}

	/**
	 * A null id or rexProjNbr is left out, as put with null removes the key, so a fresh object
	 * gives {"state":0,"isValid":false}. JSON errors are printed, and the partly filled object is
	 * returned.
	 */
	public JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("rexProjNbr", this.rexProjNbr);
			jsonObj.put("id", this.id);
			jsonObj.put("state", this.state);
			jsonObj.put("isValid", this.isValid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public String toJsonString() {
		return this.toJson().toString();
	}

	@Override
	public JSONObject toJsonObject() {
		return toJson();
	}

}
