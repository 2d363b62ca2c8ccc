/*
 * Gathers sid, amount, pay user id, pay key, login key, phone, callback info and role details into
 * one JSON object for a payment request. Strings left null are written as empty strings. The
 * amount goes through Float.toString, so the JSON number matches the float's short decimal form. A
 * serialisation failure is reported through Logger2.error, and the partly built object is still
 * returned.
 */
package cn.uc.gamesdk.server.data;

import cn.uc.gamesdk.common.JsonData;
import cn.uc.gamesdk.log.Logger2;

import org.json.JSONObject;

/**
 * <p>远程服务调用时的数据对象<br />
 * 该类在请求服务前实例化，序列化后作为提交参数的内容
 */
public class CmccPayData implements JsonData {
	private static final String TAG = "CmccPayData";
	private String sid;
	// 充值金额
	private float payAmount;
	// 支付用户标识
	private String payUserId;
	//支付Key
	private String payKey;
	//登录密钥
	private String loginKey;
	//登录号码
	private String phone;
	// 透传参数
	private String callbackInfo;
	// 游戏内角色ID
	private String roleId;
	// 游戏内角色名称
	private String roleName;
	// 游戏内角色等级
	private String grade;

	@Override
	public JSONObject toJsonObject() {
		JSONObject jb = new JSONObject();
		try{
			if (sid != null) {
				jb.put("sid", sid);
			} else {
				jb.put("sid", "");
			}
			
			// For example, 9.9f is sent as 9.9 rather than the widened double 9.899999618530273.
			jb.put("payAmount", Double.parseDouble(Float.toString(payAmount)));
			
			if (payUserId != null) {
				jb.put("payKey", payKey);
			} else {
				jb.put("payKey", "");
			}
			
			if (payKey != null) {
				jb.put("payKey", payKey);
			} else {
				jb.put("payKey", "");
			}
			
			if (loginKey != null) {
				jb.put("loginKey", loginKey);
			} else {
				jb.put("loginKey", "");
			}
			
			if (phone != null) {
				jb.put("phone", phone);
			} else {
				jb.put("phone", "");
			}
			
			if (payUserId != null) {
				jb.put("payUserId", payUserId);
			} else {
				jb.put("payUserId", "");
			}
			
			if (callbackInfo != null) {
				jb.put("callbackInfo", callbackInfo);
			} else {
				jb.put("callbackInfo", "");
			}
			
			if (roleId != null) {
				jb.put("roleId", roleId);
			} else {
				jb.put("roleId", "");
			}
			
			if (roleName != null) {
				jb.put("roleName", roleName);
			} else {
				jb.put("roleName", "");
			}
			
			if (grade != null) {
				jb.put("grade", grade);
			} else {
				jb.put("grade", "");
			}
		} catch (Exception e) {
			// Logged at error level with a category and a message; the object is returned however
			// far it got.
			Logger2.error(TAG, "toJsonObject", "json","生成JSON对象出错", e, 2);
		}
		return jb;
	}

	/**
	 * 设置sid
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * 设置支付金额
	 * @param payAmount 充值金额
	 */
	public void setPayAmount(float payAmount) {
		this.payAmount = payAmount;
	}

	/**
	 * 设置支付用户标识
	 * @param payUserId
	 */
	public void setPayUserId(String payUserId) {
		this.payUserId = payUserId;
	}
	/**
	 * 设置支付Key
	 * @param payKey
	 */
	public void setPayKey(String payKey) {
		this.payKey = payKey;
	}
	
	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 设置自定义数据
	 * @param callbackInfo
	 */
	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	/**
	 * 设置游戏用户所在角色Id
	 * @param roleId
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * 设置游戏用户所在角色名称
	 * @param roleName
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * 设置游戏用户所在角色等级
	 * @param grade
	 */
	public void setGrade(String grade) {
		this.grade = grade;
	}

}
