package cn.uc.gamesdk.control;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.cmcc.CmccGameDownloadSimulator;
import cn.uc.gamesdk.cmcc.CmccJadInfo;
import cn.uc.gamesdk.cmcc.CmccPayManager;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.d.cmccauth.CmccAuthDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.KulInfo;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.DeviceUtil;
import cn.uc.gamesdk.util.ParamUtil;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.net.HttpConnection;

/**
 * 移动话费支付控制。逻辑如下:
 * type=0 时直接登录移动游戏平台，登录成功则提交给业务服务器完成支付；
 * type=1 时先进行下载鉴权，鉴权结束后再次登录并完成支付。
 */

public class CmccGamePayCtrl {

    private final static String TAG          = "CmccGamePayCtrl";

    /** 移动唯一付费key信息 */
    private KulInfo             authInfo;

    private String              payToken     = null;

    /** 支付接口URL */
    private String              payUrl       = null;

    /** sdk rsa签名密钥版本号 */
    private String              keyVer       = null;

    /** 支付方式：0 直接登录支付，1 下载鉴权后支付 */
    private int                 payType;

    private String              domain;

    public CmccGamePayCtrl(KulInfo authInfo, String payToken, String payUrl, String keyVer, int type, float orderAmount, String orderId, String domain) {
        this.authInfo = authInfo;
        this.payToken = payToken;
        this.payUrl = payUrl;
        this.keyVer = keyVer;
        this.payType = type;
        this.domain = domain;
    }

    /**
     * 开始进行支付流程
     * 
     * @return 支付结果，type参数错误时返回失败
     */
    public SdkResponse pay() {
        if (payType == 0) {
            // 直接使用游戏平台通道支付
            return payWithCmccLogin();
        } else if (payType == 1) {
            return rechargeWithDownloadCheck();
        } else {
            // type类型错误
            return SdkResponse.failWithCode(-1, "cmccGamePay的type参数错误");
        }
    }

    /**
     * 下载鉴权后进行充值，充值在后台线程中进行
     * 
     * @return 上次充值仍在处理中时返回失败，否则返回提示信息
     */
    private SdkResponse rechargeWithDownloadCheck() {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("status", 1);
            resultJson.put("msg", "用户未下载鉴权");
            resultJson.put("code", -7);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 判断是否有正在进行的充值操作
        long lastCmccAuthDownloadTime = SdkPreference.getCmccDownloadAuthTime();
        if (lastCmccAuthDownloadTime > 0 && System.currentTimeMillis() - lastCmccAuthDownloadTime <= 15 * 60 * 1000) {
            // 15分钟内认为上次支付仍在进行中
            return SdkResponse.failWithCode(-8, "充值提交失败。上次充值正在处理中,请不要重复提交。建议您15分钟后再次尝试。");
        }

        startAsyncPay();
        return SdkResponse.success(resultJson, "充值过程可能需要1-2分钟,请您稍候。您可以返回游戏,但暂时不要退出游戏,避免充值失败。\n如充值成功,您将收到短信扣费通知。请以短信扣费结果为准。");
    }

    /**
     * 启动线程进行异步支付
     */
    private void startAsyncPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkPreference.setCmccDownloadAuthTime(System.currentTimeMillis());

                CmccGameDownloadSimulator cgds = new CmccGameDownloadSimulator(authInfo.getDownUrl(), authInfo.getReferUrl(), authInfo.getUa());
                // 设置支付回调
                cgds.setKulInfo(authInfo);
                // 设置当前手机号码
                String phoneString = DeviceUtil.getEmptyId(AppUtils.getContext());
                if (StringUtils.isNotEmpty(phoneString)) {
                    authInfo.setMobileNum(phoneString);
                }

                // 设置联网和解析jad的最大时间为30秒
                authInfo.setConnectTimeout(30);
                authInfo.setParseTimeout(30);

                int result = cgds.execute();
                if (result == -1) {
                    // 下载过鉴权后，将其保持到数据库
                    CmccJadInfo jd = cgds.getJadDescriptor();
                    if (jd != null) {
                        // 修改key信息
                        authInfo.setMobileNum(jd.getMobileNumber());
                        authInfo.setKValue(jd.getUniqueKey());
                    }
                    CmccAuthDao dao = DaoFactory.getCmccAuthDao();
                    String imsi = DeviceUtil.getImsi(GlobalVars.appContext);
                    if (StringUtils.isNotEmpty(imsi) && !imsi.equals("0")) {
                        authInfo.setImsi(imsi);

                        if (dao.getAuthInfo(imsi) != null) {
                            dao.updateAuthInfo(authInfo);
                        } else {
                            dao.saveAuthInfo(authInfo);
                        }
                    }

                    try {
                        Thread.sleep(authInfo.getDelayLogin() * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // 尝试登陆
                    SdkResponse response = payWithCmccLogin();
                    if (response.isSuccess()) {
                        JSONObject payResult = (JSONObject) response.getData();
                        int status = payResult.optInt("status", 2);
                        if (status == 0) {
                            // 扣费成功！
                            SdkPreference.setCmccDownloadAuthTime(-1);
                            return;
                        }
                    }
                }

                SdkPreference.setCmccDownloadAuthTime(-1);
                AppUtils.showToast("移动话费支付失败。支付游戏:" + GlobalVars.gameName);
            }
        }).start();
    }

    /**
     * 登录移动游戏平台，登录成功后签名并向支付中心提交订单
     * 
     * @return 如失败，则status=2
     */
    private SdkResponse payWithCmccLogin() {
        CmccPayManager cmccPayManager = new CmccPayManager();
        cmccPayManager.setKulInfo(authInfo);
        // 登录移动游戏平台
        if (cmccPayManager.login() == -1) {
            Logger2.debug(TAG, "loginAndPay", "支付中心－移动话费－登录移动游戏平台成功");

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            String cmccUserId = cmccPayManager.getLoginInfo().getUserId();
            String cmccLoginKey = cmccPayManager.getLoginInfo().getLoginKey();
            String cmccPayKey = authInfo.getKValue();
            String mobileNumber = DeviceUtil.getEmptyId(AppUtils.getContext());

            CmccAuthDao dao = DaoFactory.getCmccAuthDao();
            if (StringUtils.isEmpty(mobileNumber)) {
                KulInfo userInfo = dao.getAuthInfo(DeviceUtil.getImsi(GlobalVars.appContext));
                if (userInfo != null) {
                    mobileNumber = userInfo.getMobileNum();
                }

                if (StringUtils.isEmpty(mobileNumber)) {
                    // 取授权的手机号码
                    mobileNumber = authInfo.getMobileNum();
                }
            }

            HashMap<String, String> toSignParams = new HashMap<String, String>();
            toSignParams.put("token", payToken);
            toSignParams.put("ucid", String.valueOf(GlobalVars.ucid));
            toSignParams.put("cmccUserId", cmccUserId);
            toSignParams.put("cmccPayKey", cmccPayKey);
            toSignParams.put("cmccLoginKey", cmccLoginKey);
            toSignParams.put("phone", mobileNumber);
            toSignParams.put("payUrl", payUrl);

            String toSignData = ParamUtil.toSignString(toSignParams);
            SdkResponse signResponse = SignCtrl.sign(toSignData, domain, keyVer, "rsa");
            if (signResponse.isSuccess()) {
                String sign = signResponse.getDataJson().optString("result");
                toSignParams.put("sign", sign);

                HttpConnection conn = new HttpConnection();
                String result = conn.getBodyByGet(payUrl, toSignParams);
                JSONObject rjs;
                try {
                    rjs = new JSONObject(result);
                    // status为1时改为2
                    if ("1".equals(rjs.optString("status"))) {
                        rjs.put("status", 2);
                    }

                    if (rjs.has("code")) {
                        String rCode = rjs.optString("code");
                        if (StatusCodes.USER_NOT_LOGIN.equals(rCode) || StatusCodes.INVALID_LOGIN_KEY.equals(rCode)) {
                            // 用户未登录或者登录过期，清除本地登录结果
                            SdkPreference.setCmccLoginResult(null);
                        }
                    }

                    return SdkResponse.success(rjs, "");
                } catch (JSONException e1) {
                    Logger2.error(TAG, "loginAndPay", "json", "向支付中心提交订单失败", e1, 62);
                    return SdkResponse.failWithMessage("充值失败,请稍候再次尝试");
                }
            } else {
                return SdkResponse.failWithMessage("充值失败,请稍候再次尝试");
            }
        } else {
            // 登录失败，返回status=2
            JSONObject rjs = new JSONObject();
            Logger2.debug(TAG, "loginAndPay", "支付中心－移动话费－登录移动游戏平台失败");

            try {
                rjs.put("code", StatusCodes.SESSION_EXPIRED_CODE);
                rjs.put("status", 2);
                rjs.put("msg", "移动话费登录失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return SdkResponse.success(rjs, "充值失败,请稍候再次尝试");
        }
    }

}
