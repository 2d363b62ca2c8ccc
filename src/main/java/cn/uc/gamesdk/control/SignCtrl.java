package cn.uc.gamesdk.control;

import android.util.Base64;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.crypto.KeyLoader;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.ApiClient;
import cn.uc.gamesdk.params.ParamKeys;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.server.data.GetRSACertData;
import cn.uc.gamesdk.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名控制：由服务器对数据签名，使用域名对应的证书验证签名
 */
public class SignCtrl {

	private static final String TAG = "SignCtrl";

	/** 签名服务 */
	private static final String SERVICE_SIGN = "system.sign";
	/** 获取证书服务 */
	private static final String SERVICE_CERT = "system.cert";
	/** 签名算法 */
	private static final String SIGN_ALGORITHM = "SHA1withRSA";

	/** 已获取的公钥：域名|版本 -> 公钥 */
	private static final HashMap<String, PublicKey> keyCache = new HashMap<String, PublicKey>();

	/**
	 * 请求服务器对数据签名
	 * 
	 * @param data
	 *            待签名数据
	 * @param domain
	 *            域名（或业务名）
	 * @param ver
	 *            密钥版本
	 * @param mode
	 *            签名方式，如 rsa
	 * @return 成功时data.result为签名
	 */
	public static SdkResponse sign(String data, String domain, String ver, String mode) {
		JSONObject req = new JSONObject();
		try {
			req.put("data", data);
			req.put("domain", domain);
			req.put("ver", ver);
			req.put("mode", mode);
		} catch (JSONException e) {
			Logger2.error(TAG, "sign", "json", "构建签名请求出错", e, 2);
		}
		SdkResponse response = ApiClient.request(null, SERVICE_SIGN, req.toString());
		if (!response.isSuccess()) {
			Logger2.warn(TAG, "sign", "签名失败：" + response.getMessage());
		}
		return response;
	}

	/**
	 * 使用域名的证书验证签名
	 * 
	 * @return 成功时data.result为验证结果（true/false）；获取证书失败时返回失败的响应
	 */
	public static SdkResponse verifySign(String data, String sign, String mode, String domain, String ver) {
		String cacheKey = domain + "|" + ver;
		PublicKey key;
		synchronized (keyCache) {
			key = keyCache.get(cacheKey);
		}
		if (key == null) {
			GetRSACertData certReq = new GetRSACertData();
			certReq.setSid(GlobalVars.sessionToken);
			certReq.setDomain(domain);
			certReq.setVer(ver);
			SdkResponse certResponse = ApiClient.request(SERVICE_CERT, certReq);
			if (!certResponse.isSuccess() || !(certResponse.getData() instanceof JSONObject)) {
				Logger2.warn(TAG, "verifySign", "获取证书失败：" + certResponse.getMessage());
				return certResponse;
			}
			String certData = certResponse.getDataJson().optString(ParamKeys.CERT_DATA, "");
			try {
				key = loadKey(certData);
			} catch (Exception e) {
				Logger2.error(TAG, "verifySign", "INNER", "证书解析失败", e, 2);
				return SdkResponse.failWithMessage("证书解析失败");
			}
			synchronized (keyCache) {
				keyCache.put(cacheKey, key);
			}
		}
		boolean verified = false;
		if (data != null && StringUtils.isNotEmpty(sign)) {
			try {
				Signature verifier = Signature.getInstance(SIGN_ALGORITHM);
				verifier.initVerify(key);
				verifier.update(data.getBytes("UTF-8"));
				verified = verifier.verify(Base64.decode(sign, Base64.DEFAULT));
			} catch (Exception e) {
				Logger2.warn(TAG, "verifySign", "验证签名出错：" + e.toString());
			}
		}
		JSONObject result = new JSONObject();
		try {
			result.put(ParamKeys.RESULT, verified);
		} catch (JSONException e) {
			Logger2.error(TAG, "verifySign", "json", "", e, 2);
		}
		return SdkResponse.success(result, verified ? "验证成功" : "验证失败");
	}

	/**
	 * 由证书数据（X.509证书或Base64编码的公钥）得到公钥
	 */
	private static PublicKey loadKey(String certData) throws Exception {
		byte[] bytes = certData.getBytes("UTF-8");
		if (certData.startsWith("-----BEGIN CERTIFICATE")) {
			return KeyLoader.loadCertificate(new ByteArrayInputStream(bytes)).getPublicKey();
		}
		return KeyLoader.loadPublicKey("RSA", new ByteArrayInputStream(bytes));
	}
}
