/*
 * Describes one rex node to download: its node and project ids, node name, entry file, version,
 * update file, download key, storage location and a validity flag. It implements RequestData. Its
 * JSON form, which toString also uses, carries only the version, entry, node name, file and key.
 * It leaves out the ids, paths, timestamp and validity.
 */
package cn.uc.gamesdk.model.rex;

import cn.uc.gamesdk.common.RequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class RexDownloadInfo implements RequestData{
	
	/** 当前状态：不存在 */
	public static final int STATE_NONE = 0;
	/** 当前状态：已下载 */
	public static final int STATE_DONE = 1;
	
	/** rex节点ID */
	private long id;
	/** rex项目ID */
	private long rexProjId;
	/** rex节点名称 */
	private String rexNodeNbr;
	/** 入口文件 */
	private String entry;
	/** 当前版本 */
	private String version;
	/** 升级文件 */
	private String file;
	/** 下载密钥 */
	private String downKey;
	/** 储存路径 */
	private String downPath;
	/** 最后的更新时间 */
	private long lastModified;
	/** 是否有效 */
	private boolean isValid;
	
	/**
	 * Download directory, held separately from downPath; neither one is written to JSON.
	 */
	private String downDir;
	
	public String getDownDir() {
		return downDir;
	}

	public void setDownDir(String downDir) {
		this.downDir = downDir;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public long getRexProjId() {
		return rexProjId;
	}

	public void setRexProjId(long rexProjId) {
		this.rexProjId = rexProjId;
	}
	
	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isValid() {
		return isValid;
	}
	
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	
	public String getDownKey() {
		return downKey;
	}
	
	public void setDownKey(String downKey) {
		this.downKey = downKey;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getRexNodeNbr() {
		return rexNodeNbr;
	}

	public void setRexNodeNbr(String rexNodeNbr) {
		this.rexNodeNbr = rexNodeNbr;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	@Override
	public String toString() {
		// Prints the JSON form, so the fields it leaves out never show here.
		return toJsonObject().toString();
	}
	
	/**
	 * Any null field is left out, because JSONObject.put with a null value removes the key, so a
	 * freshly created object yields {}. JSON errors are printed, and the partly filled object is
	 * returned.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("version", this.version);
			jsonObj.put("entry", this.entry);
			jsonObj.put("rexNodeNbr", this.rexNodeNbr);
			jsonObj.put("entry", this.entry);
			jsonObj.put("file", this.file);
			jsonObj.put("downKey", this.downKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
}
