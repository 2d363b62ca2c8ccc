package cn.uc.gamesdk.cmcc;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.d.cmccauth.CmccAuthDao;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.KulInfo;
import cn.uc.gamesdk.net.HttpConnection;
import cn.uc.gamesdk.params.ApiClient;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.server.data.CmccPayData;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.DeviceUtil;
import cn.uc.gamesdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动话费支付：按IMSI保存的鉴权信息（K/U/L），登录移动游戏平台，向SDK服务器提交话费充值。
 * 返回-1表示成功。
 */
public class CmccPayManager {

	private static final String TAG = "CmccPayManager";

	/** 话费充值服务 */
	private static final String SERVICE_CHARGE = "pay.cmcc.charge";
	/** 鉴权查询服务 */
	private static final String SERVICE_QUERY = "pay.cmcc.query";

	/** 成功 */
	private static final int RESULT_SUCCESS = -1;
	/** 需要下载鉴权 */
	private static final int RESULT_NEED_DOWNLOAD = 0;
	/** 失败 */
	private static final int RESULT_FAIL = 1;
	/** 失败：平台登录无结果 */
	private static final int RESULT_LOGIN_FAIL = 2;

	private static final String KEY_USER_ID = "userId";
	private static final String KEY_LOGIN_KEY = "loginKey";

	/**
	 * 移动游戏平台的登录信息
	 */
	public static class LoginInfo {
		private String userId;
		private String loginKey;

		LoginInfo(String userId, String loginKey) {
			this.userId = userId;
			this.loginKey = loginKey;
		}

		public String getUserId() {
			return userId;
		}

		public String getLoginKey() {
			return loginKey;
		}
	}

	private KulInfo kulInfo = new KulInfo();
	private LoginInfo loginInfo = null;

	public void setKulInfo(KulInfo kulInfo) {
		this.kulInfo = kulInfo;
	}

	public KulInfo getKulInfo() {
		return kulInfo;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	/**
	 * 登录移动游戏平台：先用缓存的登录结果，否则请求登录地址，否则用保存的U/L值
	 * 
	 * @return -1 成功
	 */
	public int login() {
		LoginInfo info = parseLoginResult(SdkPreference.getCmccLoginResult());
		if (info == null && StringUtils.isNotEmpty(kulInfo.getLoginUrl())) {
			String body = new HttpConnection(kulInfo.getUa() == null ? "" : kulInfo.getUa()).getBodyByGet(
					kulInfo.getLoginUrl(), null);
			info = parseLoginResult(body);
			if (info == null) {
				Logger2.warn(TAG, "login", "移动游戏平台登录失败：" + body);
			} else {
				SdkPreference.setCmccLoginResult(body.trim());
			}
		}
		if (info == null && StringUtils.isNotEmpty(kulInfo.getUValue())
				&& StringUtils.isNotEmpty(kulInfo.getLValue())) {
			info = new LoginInfo(kulInfo.getUValue(), kulInfo.getLValue());
		}
		if (info == null) {
			Logger2.warn(TAG, "login", "没有登录信息");
			return RESULT_FAIL;
		}
		loginInfo = info;
		kulInfo.setUValue(info.getUserId());
		kulInfo.setLValue(info.getLoginKey());
		return RESULT_SUCCESS;
	}

	/**
	 * 使用K/U/L信息登录移动游戏平台
	 * 
	 * @return -1 成功
	 */
	public int loginWithKul() {
		return login();
	}

	/**
	 * 检查本机（按IMSI）是否保存有鉴权信息
	 * 
	 * @return -1 有保存的K值，0 没有，1 取不到IMSI
	 */
	public int checkSavedAuth() {
		String imsi = DeviceUtil.getImsi(AppUtils.getContext());
		if (StringUtils.isEmpty(imsi) || "0".equals(imsi)) {
			return RESULT_FAIL;
		}
		KulInfo saved = DaoFactory.getCmccAuthDao().getAuthInfo(imsi);
		if (saved != null) {
			kulInfo = saved;
		}
		kulInfo.setImsi(imsi);
		return saved != null && StringUtils.isNotEmpty(saved.getKValue()) ? RESULT_SUCCESS
				: RESULT_NEED_DOWNLOAD;
	}

	/**
	 * 向SDK服务器查询本机（按IMSI）的鉴权信息，结果写入kulInfo
	 * 
	 * @return 1 失败，0 需要下载鉴权（有下载参数），-1 已有K/U/L信息
	 */
	public int queryAuth() {
		JSONObject req = new JSONObject();
		try {
			req.put("sid", GlobalVars.sessionToken);
			req.put("imsi", kulInfo.getImsi());
		} catch (JSONException e) {
			Logger2.error(TAG, "queryAuth", "json", "构建查询请求出错", e, 2);
		}
		SdkResponse response = ApiClient.request(null, SERVICE_QUERY, req.toString());
		if (!response.isSuccess()) {
			Logger2.warn(TAG, "queryAuth", "查询鉴权失败：" + response.getMessage());
			return RESULT_FAIL;
		}
		JSONObject data = response.getDataJson();
		if (StringUtils.isNotEmpty(data.optString("payKey"))) {
			kulInfo.setKValue(data.optString("payKey"));
			kulInfo.setUValue(data.optString("payUserId"));
			kulInfo.setLValue(data.optString("loginKey"));
			kulInfo.setMobileNum(data.optString("phone"));
			return RESULT_SUCCESS;
		}
		if (StringUtils.isNotEmpty(data.optString("downUrl"))) {
			kulInfo.setDownUrl(data.optString("downUrl"));
			kulInfo.setReferUrl(data.optString("referUrl"));
			kulInfo.setUa(data.optString("ua"));
			kulInfo.setLoginUrl(data.optString("loginUrl"));
			kulInfo.setDelayDown(data.optInt("delayDown"));
			kulInfo.setDelayLogin(data.optInt("delayLogin"));
			return RESULT_NEED_DOWNLOAD;
		}
		Logger2.warn(TAG, "queryAuth", "查询结果中没有鉴权信息");
		return RESULT_FAIL;
	}

	/**
	 * 以当前鉴权信息初始化：按IMSI保存鉴权信息
	 */
	public void initDownloader() {
		String imsi = kulInfo.getImsi();
		if (StringUtils.isEmpty(imsi) || "0".equals(imsi)) {
			return;
		}
		CmccAuthDao dao = DaoFactory.getCmccAuthDao();
		if (dao.getAuthInfo(imsi) != null) {
			dao.updateAuthInfo(kulInfo);
		} else {
			dao.saveAuthInfo(kulInfo);
		}
	}

	/**
	 * 向SDK服务器提交话费充值
	 * 
	 * @param amount
	 *            充值金额
	 * @param paymentInfo
	 *            支付信息
	 * @return 成功时data中有orderId及登录信息
	 */
	public SdkResponse pay(float amount, PaymentInfo paymentInfo) {
		CmccPayData data = new CmccPayData();
		data.setSid(GlobalVars.sessionToken);
		data.setPayAmount(amount);
		data.setPayKey(kulInfo.getKValue());
		data.setPayUserId(kulInfo.getUValue());
		data.setLoginKey(kulInfo.getLValue());
		data.setPhone(kulInfo.getMobileNum());
		data.setCallbackInfo(paymentInfo.getCustomInfo());
		data.setRoleId(paymentInfo.getRoleId());
		data.setRoleName(paymentInfo.getRoleName());
		data.setGrade(paymentInfo.getGrade());
		SdkResponse response = ApiClient.request(SERVICE_CHARGE, data);
		if (!response.isSuccess()) {
			Logger2.warn(TAG, "pay", "话费充值失败：" + response.getMessage());
		}
		return response;
	}

	/**
	 * 解析平台登录结果 {userId, loginKey}，无效时返回null
	 */
	private static LoginInfo parseLoginResult(String text) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text.trim());
			String userId = json.optString(KEY_USER_ID, "");
			String loginKey = json.optString(KEY_LOGIN_KEY, "");
			if (StringUtils.isNotEmpty(userId) && StringUtils.isNotEmpty(loginKey)) {
				return new LoginInfo(userId, loginKey);
			}
		} catch (Exception e) {
			Logger2.debug(TAG, "parseLoginResult", "登录结果不是json：" + text);
		}
		return null;
	}
}
