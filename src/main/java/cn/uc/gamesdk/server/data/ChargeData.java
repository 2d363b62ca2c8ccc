/*
 * Collects the parameters of a charge request through setters and serialises them in one pass into
 * a JSON object. Every string field is sent, with null replaced by an empty string, so the same
 * set of keys always goes out. payWay and payAmount are sent as numbers, and each is 0 when never
 * set. A failure during serialisation is logged as a warning, and the object built so far is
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
public class ChargeData implements JsonData {
	private static final String TAG = "ChargeData";
	private String sid;
	//充值渠道
	private int payWay;
	// 充值金额
	private float payAmount;
	// 透传参数
	private String callbackInfo;
	// 网游卡号
	private String cardNo;
	// 网游卡密码
	private String cardPassword;
	// 回调地址
	private String callbackUrl;
	// 游戏内角色ID
	private String roleId;
	// 游戏内角色名称
	private String roleName;
	// 游戏内角色等级
	private String grade;

	@Override
	public JSONObject toJsonObject() {
		JSONObject jObject = new JSONObject();
		try{
			if (sid != null) {
				jObject.put("sid", sid);
			} else {
				jObject.put("sid", "");
			}
			
			jObject.put("payWay", payWay);
			
			// Going through Float.toString keeps the float's short decimal form, e.g. 0.1f is sent
			// as 0.1 rather than the widened double 0.10000000149011612.
			jObject.put("payAmount", Double.parseDouble(Float.toString(payAmount)));
			
			if (callbackInfo != null) {
				jObject.put("callbackInfo", callbackInfo);
			} else {
				jObject.put("callbackInfo", "");
			}
			
			if (cardNo != null) {
				jObject.put("cardNo", cardNo);
			} else {
				jObject.put("cardNo", "");
			}
			
			if (cardPassword != null) {
				jObject.put("cardPassword", cardPassword);
			} else {
				jObject.put("cardPassword", "");
			}
			
			if (callbackUrl != null) {
				jObject.put("callbackUrl", callbackUrl);
			} else {
				jObject.put("callbackUrl", "");
			}
			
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
			// Only logged; callers get whatever keys were written before the failure.
			Logger2.warn(TAG, "toJsonObject", "", e);
		}
		return jObject;
	}

	/**
	 * 设置sid
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * 设置支付渠道
	 * @param payWay
	 */
	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	/**
	 * 设置支付金额
	 * @param payAmount
	 */
	public void setPayAmount(float payAmount) {
		this.payAmount = payAmount;
	}

	/**
	 * 设置自定义数据
	 * @param callbackInfo
	 */
	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	/**
	 * 设置卡号
	 * @param cardNo
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * 设置卡密
	 * @param cardPassword
	 */
	public void setCardPassword(String cardPassword) {
		this.cardPassword = cardPassword;
	}

	/**
	 * 设置回调Url
	 * @param callbackUrl
	 */
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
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
