/*
 * Describes a change to one rex node, with oper set to "U" for update, "A" for add or "D" for
 * delete. It carries the project id, node name, entry file, new version, download path and
 * validity alongside.
 */
package cn.uc.gamesdk.model.rex;

import cn.uc.gamesdk.common.RequestData;

import org.json.JSONObject;

/**
 * rexNode的操作类
 */
public class RexNodeOperation implements RequestData {
	
	/** 更新:U */
	public static final String OPER_UPDATE = "U";
	/** 增加:A */
	public static final String OPER_ADD = "A";
	/** 删除:D */
	public static final String OPER_DELETE = "D";
	
	/** 需要更新的rexNode的ID */
	private long id;
	/** 操作 */
	private String oper;
	/** rexProject节点编号 */
	private long rexProjId;
	/** rexNode节点名称 rex节点名称 */
	private String rexNodeNbr;
	/** 入口文件 */
	private String entry;
	/** 最新的版本 */
	private String newVer;
	/** 下载路径 */
	private String downPath;
	/** rex是否有效 */
	private boolean isValid;

	/**
	 * Leaves every field at its default: ids 0, strings null, isValid false.
	 */
	public RexNodeOperation() {
	}
	
	/**
	 * Sets only the project id, node name and operation code. id, entry, newVer, downPath and
	 * isValid keep their defaults and must be set separately.
	 */
	public RexNodeOperation(long rexProjId, String name, String oper) {
		this.rexProjId = rexProjId;
		this.rexNodeNbr = name;
		this.oper = oper;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}
	
	public long getRexProjId() {
		return rexProjId;
	}
	
	public void setRexProjId(long rexProjId) {
		this.rexProjId = rexProjId;
	}
	
	public String getRexNodeNbr() {
		return rexNodeNbr;
	}
	
	public void setRexNodeNbr(String rexNodeNbr) {
		this.rexNodeNbr = rexNodeNbr;
	}
	
	public boolean isValid() {
		return isValid;
	}
	
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public String getNewVer() {
		return newVer;
	}

	public void setNewVer(String newVer) {
		this.newVer = newVer;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}
	
	/**
	 * Builds no JSON form and returns null, so code handling RequestData in general must allow for
	 * null here.
	 */
	@Override
	public JSONObject toJsonObject() {
		return null;
	}
}
