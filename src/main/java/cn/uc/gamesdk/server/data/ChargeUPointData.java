/*
 * Builds the JSON body of a charge that carries a count set through setUPointCount instead of an
 * amount. callbackUrl is always sent as an empty string because the class has no field for it.
 * Other strings are sent as empty strings when null; payWay and the count are 0 when unset.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

/**
 * <p>远程服务调用时的数据对象<br />
 * 该类在请求服务前实例化，序列化后作为提交参数的内容
 */
public class ChargeUPointData implements JsonData {
	private static final String TAG = "ChargeUPointData";
	private String sid;
	//充值渠道
	private int payWay;
	private int uPointCount;
	// 透传参数
	private String callbackInfo;
	// 游戏内角色ID
	private String roleId;
	// 游戏内角色名称
	private String roleName;
	// 游戏内角色等级
	private String grade;
	
	@Override
	public JSONObject toJsonObject(){
		JSONObject jObject = new JSONObject();
		try{
			if (sid != null) {
				jObject.put("sid", sid);
			} else {
				jObject.put("sid", "");
			}
			
			jObject.put("payWay", payWay);
			
			// The key is "udCount", not the field name, so renaming the field leaves the wire
			// format unchanged.
			jObject.put("udCount", uPointCount);
			
			if (callbackInfo != null) {
				jObject.put("callbackInfo", callbackInfo);
			} else {
				jObject.put("callbackInfo", "");
			}
			
			// Written unconditionally, so the key is present in every object this method returns.
			jObject.put("callbackUrl", "");
			
			if (roleId != null) {
				jObject.put("roleId", roleId);
			} else {
				jObject.put("roleId", "");
			}
			
			if (roleName != null) {
				jObject.put("roleName", roleName);
			} else {
				jObject.put("roleName", "");
			}
			
			if (grade != null) {
				jObject.put("grade", grade);
			} else {
				jObject.put("grade", "");
			}
			
		} catch (Exception e){
			Logger2.warn(TAG, "toJsonObject", "", e);
		}
		return jObject;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public void setUPointCount(int uPointCount) {
		this.uPointCount = uPointCount;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

}
