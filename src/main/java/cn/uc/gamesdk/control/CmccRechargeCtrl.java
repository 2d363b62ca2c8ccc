package cn.uc.gamesdk.control;

import android.content.Context;

import cn.uc.gamesdk.cmcc.CmccGameDownloadSimulator;
import cn.uc.gamesdk.cmcc.CmccPayManager;
import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.ErrorHandler;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.KulInfo;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.DeviceUtil;
import cn.uc.gamesdk.util.JsonUtil;
import cn.uc.gamesdk.util.StringUtils;

import org.json.JSONObject;

public class CmccRechargeCtrl {
	
	private final static String TAG = "CmccPayCtrl";
	private Context context;
	private SdkResponse result = null;
	//需要充值金额
	private float amount;
	private PaymentInfo paymentInfo;
	
	private String gameName;
	
	public CmccRechargeCtrl(Context ctx, float amount, PaymentInfo paymentInfo, String gameName) {
		context = ctx;
		this.amount = amount;
		this.paymentInfo = paymentInfo;
        this.gameName = gameName;
        if (this.paymentInfo == null) {
        	this.paymentInfo = new PaymentInfo();
        }
	}
	
	public SdkResponse startRecharge() {

		final CmccPayManager cmccPayManager = new CmccPayManager();

		int authResult = cmccPayManager.checkSavedAuth();
		if (authResult == -1) {
			// 直接进行登录授权,进行KUL充值，并显示服务器返回的充值结果

			int payResult = cmccPayManager.loginWithKul();
			if (payResult == -1) {
				result = cmccPayManager.pay(amount, paymentInfo);

				// 成功获取KUL信息后，去做登录
				if (result.isSuccess()) {
					// 登录账号
					AccountCtrl.loginWithResponse(result);

				}
			} else {
				result = SdkResponse.failWithCode(-8, "充值失败,请稍候再次尝试");
				String errMsg = "提示信息：充值失败,请稍候再次尝试。\r\n";
				errMsg += "失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n";
				Logger2.error(TAG, "pay", "unknown", errMsg, null, 3);
			}
		} else {
			int queryResult = cmccPayManager.queryAuth();
			if (queryResult == 1) {

				result = SdkResponse.failWithCode(-8, "充值失败,请稍候再次尝试");
				String errMsg = "提示信息：充值失败,请稍候再次尝试。\r\n";
				errMsg += "失败步骤：调用查询接口时验证失败或者查询接口网络出现问题。\r\n";
				Logger2.error(TAG, "pay", "unknown", errMsg, null, 3);
			} else if (queryResult == 0) { // 需要下载

				// 下载游戏

				final Thread payThread = (new Thread(new Runnable() {

					public void run() {
						// 保存下载鉴权时间
						SdkPreference.setCmccDownloadAuthTime(System.currentTimeMillis());

						// 下载鉴权

						KulInfo kulInfo = cmccPayManager.getKulInfo();
						CmccGameDownloadSimulator cgds = new CmccGameDownloadSimulator(kulInfo.getDownUrl(), kulInfo.getReferUrl(), kulInfo.getUa());

						cgds.setKulInfo(cmccPayManager.getKulInfo());
						
						String errMsg = "提示信息：充值失败,请稍候再次尝试。\r\n";
						String toastMsg = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："+ gameName + ",充值" + StringUtils.formatAmount(amount) + "元）";
						int downResult = cgds.execute();
						
						if (downResult == -1) {
							cmccPayManager.setKulInfo(cgds.getKulInfo());
							// 下载成功初始化下载器
							cmccPayManager.initDownloader();

							// 延迟使用
							try {
								Thread.sleep(cmccPayManager.getKulInfo().getDelayLogin() * 1000);
							} catch (InterruptedException e) {
							}
							// 再次充值
							int payResult = cmccPayManager.loginWithKul();

							if (payResult == -1) {
								result = cmccPayManager.pay(amount, paymentInfo);

								
								if(result.isSuccess()){
									toastMsg = "您的充值请求已提交,正在处理中。请2-3分钟后查看游戏帐户（游戏名称："	+ gameName + ",充值" + StringUtils.formatAmount(amount) + "元）";
									AccountCtrl.loginWithResponse(result);
									//充值成功,统计
									OrderInfo oi = new OrderInfo();
									oi.setOrderAmount(amount);
									oi.setPayWay(StatusCodes.MOBILE_BILL_ID);
									oi.setPayWayName(StatusCodes.MOBILE_BILL_NAME);
									oi.setOrderId(JsonUtil.optString(((JSONObject)result.getData()),"orderId",""));
									ErrorHandler.notifyPayResult(0,oi);
								}else{
									errMsg += "失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n";
									Logger2.error(TAG, "pay thread", "unknown", errMsg, null, 3);
									toastMsg = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："+ gameName + ",充值" + StringUtils.formatAmount(amount)+ "元）";
								}
							} else {
								errMsg += "出错步骤：下载鉴权出错,出错的具体步骤为：" + downResult + "\r\n";
								Logger2.error(TAG,"pay thread", "unknown", errMsg, null, 3);

								toastMsg = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："+ gameName+ ",充值"+ StringUtils.formatAmount(amount)+ "元）";
							}
							SdkPreference.setCmccDownloadAuthTime(-1);//清空下载鉴权时间
							AppUtils.showToast(toastMsg);
						} else {
							//下载失败
							errMsg += "出错步骤：下载鉴权出错,出错的具体步骤为：" + downResult + "\r\n";
							Logger2.error(TAG,"pay thread", "unknown", errMsg, null, 3);
							SdkPreference.setCmccDownloadAuthTime(-1);//清空下载鉴权时间
							AppUtils.showToast(toastMsg);
						}
					}
				}));

				// 判断是否有开启的状态
				long lastCmccAuthDownloadTime = SdkPreference.getCmccDownloadAuthTime();
				boolean bRepeatSubmit = false;
				if (lastCmccAuthDownloadTime > 0) {

					// 是否超过了15分钟
					long timeInterval = 15 * 60 * 1000;
					if (System.currentTimeMillis() - lastCmccAuthDownloadTime > timeInterval) {
						payThread.start();
					} else {
						bRepeatSubmit = true;
					}

				} else {
					payThread.start();
				}
				// 上次支付信息还没处理完，提示不要重复提交
				if (bRepeatSubmit) {
					result = SdkResponse.failWithCode(-8,"充值提交失败。上次充值正在处理中,请不要重复提交。建议您15分钟后再次尝试。");
				} else {
					result = SdkResponse.successWithCode(-7,"充值过程可能需要1-2分钟,请您稍候。您可以返回游戏,但暂时不要退出游戏,避免充值失败。\n如充值成功,您将收到短信扣费通知。请以短信扣费结果为准。");
				}
			} else if (queryResult == -1) {
				// 查询成功后传输数据到服务器,获取KUL信息
				KulInfo kul = cmccPayManager.getKulInfo();

				// 更新服务器短信鉴权特征信息
				String phoneString = DeviceUtil.getEmptyId(context);
				if (phoneString != null && phoneString.length() > 0) {
					kul.setMobileNum(phoneString);
				}

				// 重置发送次数
				kul.setSmsSendCount(30);
				kul.setSmsRetryCount(30);

				// 初始化下载器
				cmccPayManager.initDownloader();

				// 再次充值,进行KUL充值登录并获取服务器返回的json数据
				int payResult = cmccPayManager.loginWithKul();
				if (payResult == -1) {
					result = cmccPayManager.pay(amount, paymentInfo);
				} else {
					result = SdkResponse.failWithCode(-8, "充值失败,请稍候再次尝试");
					String errMsg = "提示信息：充值失败,请稍候再次尝试。\r\n";
					errMsg += "失败步骤：通过查询接口成功获取KUL信息后,登录步骤。\r\n";
					Logger2.error(TAG, "pay thread", "unknown", errMsg, null, 3);
				}
			}
		}
		return result;
	}
}
