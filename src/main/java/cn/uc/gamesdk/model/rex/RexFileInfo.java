/*
 * Record for one file belonging to a rex node, linked by rexNodeId, with its name, storage path,
 * modification time and validity. Its request JSON holds just the file name and the node id.
 */
package cn.uc.gamesdk.model.rex;

import cn.uc.gamesdk.common.RequestData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * rex文件信息
 */
public class RexFileInfo implements RequestData {
	
	/**
	 * Public and boxed, so it can be read directly and is null until set. The primitive fields
	 * start at 0 or false instead.
	 */
	public Long id;
	/** rexNode节点编号 */
	private long rexNodeId;
	/** rex文件名称 */
	private String rexFileName;
	/** 储存路径 */
	private String path;
	/** 最后的更新时间 */
	private long lastModified;
	/** 是否有效 */
	private boolean isValid;
	
	public long getRexNodeId() {
		return rexNodeId;
	}

	public void setRexNodeId(long rexNodeId) {
		this.rexNodeId = rexNodeId;
	}
	
	public boolean isValid() {
		return isValid;
	}
	
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRexFileName() {
		return rexFileName;
	}

	public void setRexFileName(String rexFileName) {
		this.rexFileName = rexFileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * With no name set, the name key is dropped because put with null removes it. That leaves only
	 * the node id, for example {"rexNodeId":0}.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("rexFileName", this.rexFileName);
			jsonObj.put("rexNodeId", this.rexNodeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

}
