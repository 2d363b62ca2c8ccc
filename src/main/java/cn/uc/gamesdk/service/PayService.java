/*
 * Handles the payment actions that the JavaScript bridge sends to native code. execute routes each
 * action name to one handler, and isSynch marks cmccPay, cmccGamePay and alixPay as asynchronous.
 * getPaymentInfo, cmccPay and cmccGamePay read the shared GlobalVars state, and payNotifyCp,
 * cmccPay and cmccGamePay turn the JSON parameters into order or request objects for the control
 * classes. Every handler builds its reply through ServiceResultConverter except alixPay, which
 * returns a NO_RESULT placeholder at once and later pushes the real answer to JavaScript under the
 * caller's callbackId.
 */
package cn.uc.gamesdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.alipay.ResultParser;
import cn.uc.gamesdk.bridge.core.JsBridgeService;
import cn.uc.gamesdk.bridge.core.BridgeResult;
import cn.uc.gamesdk.control.CmccGamePayCtrl;
import cn.uc.gamesdk.control.CmccRechargeCtrl;
import cn.uc.gamesdk.control.PayCtrl;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.d.cmccauth.CmccAuthDao;
import cn.uc.gamesdk.model.KulInfo;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.util.DeviceUtil;
import cn.uc.gamesdk.util.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService extends JsBridgeService {
	private static final String TAG = "PayService";

	private static final String ACTION_GET_PAYMENT_INFO = "getPaymentInfo";
	private static final String ACTION_PAY_NOTIFY_CP = "payNotifyCp";
	private static final String ACTION_CMCC_PAY = "cmccPay";
	private static final String ACTION_EXIT_SDK = "exitSdk";
	private static final String ACTION_CMCC_GAME_PAY = "cmccGamePay";
	// 支付宝插件方式的联网充值
	private static final String ACTION_ALIX_PAY = "alixPay";

	@Override
	public BridgeResult execute(String action, JSONObject paramObj,
			String callbackId) {
		// An action name that matches no constant leaves result null, and that null is what gets
		// returned.
		BridgeResult result = null;
		if (ACTION_GET_PAYMENT_INFO.equals(action)) {
			result = getPaymentInfo();
		} else if (ACTION_PAY_NOTIFY_CP.equals(action)) {
			result = payNotifyCp(paramObj);
		} else if (ACTION_EXIT_SDK.equals(action)) {
			result = exitSdk();
		} else if (ACTION_CMCC_GAME_PAY.equals(action)) {
			result = cmccGamePay(paramObj);
		} else if (ACTION_CMCC_PAY.equals(action)) {
			result = cmccPay(paramObj);
		} else if (ACTION_ALIX_PAY.equals(action)) {
			result = alixPay(paramObj, callbackId);
		}
		return result;
	}

	@Override
	public boolean isSynch(String action) {
		// Returns false only for the three actions that start a recharge or the payment plugin;
		// every other name, including an unknown one, counts as synchronous.
		return !(ACTION_CMCC_PAY.equals(action)
				|| ACTION_CMCC_GAME_PAY.equals(action) || ACTION_ALIX_PAY
				.equals(action));
	}

	/**
	 * 获取支付信息
	 */
	public BridgeResult getPaymentInfo() {

		PaymentInfo paymentInfo = GlobalVars.paymentInfo;

		// With no payment info stored, a fresh PaymentInfo is used, so the reply still carries
		// every key, filled from that object's defaults.
		if (paymentInfo == null) {
			paymentInfo = new PaymentInfo();
		}

		JSONObject retObj = new JSONObject();
		try {
			retObj.put("roleId", paymentInfo.getRoleId());
			retObj.put("roleName", paymentInfo.getRoleName());
			retObj.put("grade", paymentInfo.getGrade());
			retObj.put("callbackInfo", paymentInfo.getCustomInfo());
			// callbackUrl is always sent empty, and the custom info goes out under the key
			// callbackInfo.
			retObj.put("callbackUrl", "");
			retObj.put("allowContinuousPay", paymentInfo.isAllowContinuousPay());

			// 金额保留两位小数
			DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
			// The "#.00" pattern with US symbols rounds to two decimals and uses a dot separator,
			// so parseDouble can read the text back: 12.346 becomes "12.35" and then 12.35, and
			// 0.5 becomes ".50" and then 0.5. The NumberFormatException branch covers a formatted
			// string that parseDouble rejects.
			retObj.put("amount",
					Double.parseDouble(df.format(paymentInfo.getAmount())));

		} catch (JSONException e) {

			// A JSON failure is logged with the payment info's string form and returned as an
			// error whose message names this method.
			Logger2.error(TAG, "getPaymentInfo", "json",
					paymentInfo.toString(), null, 2);
			return ServiceResultConverter.toErrorResult(
					"getPaymentInfo", e);
		} catch (NumberFormatException e) {
			Logger2.warn(TAG, "getPaymentInfo", "转换double类型报错", e);
			return ServiceResultConverter.toErrorResult(
					"getPaymentInfo", e);
		}

		return ServiceResultConverter.toWrapSuccessResult(retObj);
	}

	/**
	 * 支付咨询CP，通知支付结果
	 */
	public BridgeResult payNotifyCp(JSONObject paramObj) {
		OrderInfo orderInfo = new OrderInfo();
		// Missing keys fall back to the optX defaults: empty strings, 0 for payWay, and NaN for
		// orderAmount, which stays NaN after the float cast.
		orderInfo.setOrderId(paramObj.optString("orderId"));
		orderInfo.setOrderAmount((float) paramObj.optDouble("orderAmount"));
		orderInfo.setPayWay(paramObj.optInt("payWay"));
		orderInfo.setPayWayName(paramObj.optString("payWayName"));

		// code defaults to 1 when absent, and the success reply below is returned whatever code is
		// reported.
		int code = paramObj.optInt("code", 1);

		PayCtrl.reportPayResult(orderInfo, code);

		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 移动联网充值
	 */
	public BridgeResult cmccPay(JSONObject paramObj) {
		// payAmount is 0 when absent. The recharge's SdkResponse JSON is returned as is, without
		// the data/success/msg wrapper.
		int payAmount = paramObj.optInt("payAmount");

		CmccRechargeCtrl cmccPay = new CmccRechargeCtrl(GlobalVars.appContext,
				payAmount, GlobalVars.paymentInfo, GlobalVars.gameName);
		SdkResponse response = cmccPay.startRecharge();

		return ServiceResultConverter.toSuccessResult(response
				.toJsonObject());
	}

	/**
	 * 通知sdk退出
	 */
	private BridgeResult exitSdk() {
		// Calls finish on the bridge context, then replies with the shared default success result.
		ctx.finish();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 联网充值
	 */
	public BridgeResult cmccGamePay(JSONObject paramObj) {
		String token = paramObj.optString("token");
		paramObj.optInt("type");
		String downUrl = paramObj.optString("downUrl");
		String referUrl = paramObj.optString("referUrl");
		String loginUrl = paramObj.optString("loginUrl");
		// Turns the HTML-escaped "&amp;" back into "&" so the login URL keeps its separate query
		// parameters.
		loginUrl = loginUrl.replace("&amp;", "&");

		int delayDown = paramObj.optInt("delayDown");
		int delayLogin = paramObj.optInt("delayLogin");
		String ua = paramObj.optString("ua");

		String payKey = paramObj.optString("payKey");
		String payUrl = paramObj.optString("payUrl");

		String ver = paramObj.optString("ver");

		String orderId = paramObj.optString("tradeId");
		int orderAmount = paramObj.optInt("orderAmount");

		KulInfo kulInfo = new KulInfo();
		kulInfo.setDelayDown(delayDown);
		kulInfo.setDelayLogin(delayLogin);
		kulInfo.setLoginUrl(loginUrl);
		kulInfo.setDownUrl(downUrl);
		kulInfo.setReferUrl(referUrl);
		kulInfo.setUa(ua);

		Context context = ctx.getContext();
		String imsi = DeviceUtil.getImsi(context);
		kulInfo.setImsi(imsi);
		String mobileNum = DeviceUtil.getEmptyId(context);
		// 取不到手机号时使用本地保存的认证信息
		if (StringUtils.isNotBlank(imsi) && !imsi.equals("0")) {
			// The stored record is looked up only when the IMSI is neither blank nor "0". When a
			// record is found, its key value replaces the payKey that came in the parameters.
			if (StringUtils.isBlank(mobileNum)) {
				CmccAuthDao dao = DaoFactory.getCmccAuthDao();
				KulInfo authInfo = dao.getAuthInfo(imsi);
				if (authInfo != null) {
					mobileNum = authInfo.getMobileNum();
					payKey = authInfo.getKValue();
				}

			}
		}

		kulInfo.setKValue(payKey);
		kulInfo.setMobileNum(mobileNum);

		// type is 1 when neither the device nor the stored record gave a mobile number, otherwise
		// 0.
		int type = StringUtils.isEmpty(mobileNum) ? 1 : 0;

		String domain = ctx.getCurrentDomain();
		// 当前域名为localhost时改用支付地址的域名
		if (domain.equalsIgnoreCase("localhost")) {
			// If no host can be read from payUrl, the error is logged and an error result with an
			// empty message is returned before any payment starts.
			try {
				domain = StringUtils.getHost(payUrl);
			} catch (Exception e) {
				Logger2.error(TAG, "cmccGamePay", "unknown", "", e, 2);
				return ServiceResultConverter.toErrorResult("");
			}
		}
		CmccGamePayCtrl cmccPayCtrl = new CmccGamePayCtrl(kulInfo, token,
				payUrl, ver, type, orderAmount, orderId, domain);
		// pay() runs on the calling thread, and its response JSON is passed through unwrapped.
		SdkResponse response = cmccPayCtrl.pay();
		return ServiceResultConverter.toSuccessResult(response
				.toJsonObject());
	}

	private BridgeResult alixPay(JSONObject paramObj,
			final String callbackId) {
		// payInfo is null when absent. The Handler is created on the UI thread so that it binds to
		// that thread's Looper, through which the plugin reports back.
		final String payInfo = paramObj.optString("payInfo", null);
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler callbackHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						try {
							JSONObject resultObj = null;
							String alixPayResultStr = (String) msg.obj;
							Logger2.debug(TAG, "alixPay",
									"in callbackHandler 支付宝插件回调结果="
											+ alixPayResultStr);
							// msg.what picks the outcome: -1 (plugin not installed) sends a
							// failure with code -9, 1 parses the result string, and any other
							// value sends nothing back.
							switch (msg.what) {
							// alipay not install
							case -1: {
								SdkResponse alixNotInstallResponse = SdkResponse
										.failWithCode(-9, "支付宝插件需要安装");
								ctx
										.sendJavascript(ServiceResultConverter
												.toSuccessResult(
														alixNotInstallResponse
																.toJsonObject())
												.withCallbackId(callbackId));
							}
								break;
							case 1:
								// A null result string with what 1 also sends nothing back.
								if (alixPayResultStr != null) {
									try {
										// The string is split on ";", and the raw text is added as
										// rawResult unless the parser set one already. If parsing
										// returns null, the shared default success result is sent
										// instead.
										resultObj = ResultParser.parse(
												alixPayResultStr, ";");
										if (resultObj != null
												&& !resultObj
														.has("rawResult")) {
											resultObj.put("rawResult",
													alixPayResultStr);
										}
										ctx
												.sendJavascript(ServiceResultConverter
														.toWrapSuccessResult(
																resultObj)
														.withCallbackId(
																callbackId));
									} catch (Exception e) {
										// A parse or send failure here is only printed, and no
										// reply reaches JavaScript.
										e.printStackTrace();
									}
								}
								break;
							default:
								break;
							}
							super.handleMessage(msg);
						} catch (Exception e) {
							// Any other failure inside the handler is logged so it does not escape
							// handleMessage.
							Logger2.error(TAG, "alixPay", "INNER", "", e, 2);
						}
					}
				};
				PayCtrl.startAlipayPlugin(ctx.getContext(), payInfo,
						callbackHandler);
			}
		});

		// Returned at once, before the plugin answers; the real result is sent later through
		// sendJavascript, tagged with callbackId.
		BridgeResult result = new BridgeResult(
				BridgeResult.Status.NO_RESULT);
		result.setAsync(true);
		return result;
	}
}
