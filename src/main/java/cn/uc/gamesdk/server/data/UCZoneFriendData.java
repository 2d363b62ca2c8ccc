/*
 * Builds a paged friend query. pageSize goes out under "count" and pageIndex under "page",
 * together with sid and type; the int fields are 0 when never set.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

public class UCZoneFriendData implements JsonData {
	
	private static final String TAG = "UCZoneFriendData";
	private int type;
	private String sid;
	private int pageSize;
	private int pageIndex;

	/**
	 * 设置获取好友页码
	 * @param pageIndex
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * 设置获取好友数目 
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	
	/**
	 * 设置查询好友类型
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 输入sid
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("count", pageSize);
			jsonObject.put("page", pageIndex);
			// No null check here: org.json drops the key when sid is null, instead of sending an
			// empty string.
			jsonObject.put("sid", this.sid);
			jsonObject.put("type", type);

		} catch(Exception e) {
			Logger2.warn(TAG, "toJsonObject", "", e);
		}
		
		return jsonObject;
	}

}
