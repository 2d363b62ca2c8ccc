/*
 * Carries only a sid for a notifications query and serialises it under "sid", using an empty
 * string when it is null. Failures are logged and the object is returned.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

/**
 * 查询系统消息数据类
 */
public class QueryNotificationsData  implements JsonData {
			private static final String TAG = "QueryNotificationsData";
		    private String sid;
			
			public void setSid(String sid) {
				this.sid = sid;
			}

			@Override
			public JSONObject toJsonObject() {
				JSONObject jObject = new JSONObject();
				try{
					if (sid != null) {
						jObject.put("sid", sid);
					} else {
						jObject.put("sid", "");
					}
				} catch(Exception e) {
					Logger2.warn(TAG, "toJsonObject", "", e);
				}
				
				return jObject;
			}
	}
