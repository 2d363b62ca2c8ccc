/*
 * Handles fixed-amount payment and starting the Alipay plugin. createFixedPayOrder fills a charge
 * request from the amount, the session token and the game's payment info, sends it as
 * "pay.page.wap.create" and builds an OrderInfo from the returned orderId. It then passes the
 * order and status to reportPayResult, which maps the status to an SDK error code for
 * ErrorHandler.notifyPayResult. startAlipayPlugin reports its outcome only through messages on the
 * given Handler.
 */
package cn.uc.gamesdk.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.uc.gamesdk.alipay.MspHelper;
import cn.uc.gamesdk.alipay.MspPayer;
import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.ErrorHandler;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.ApiClient;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.server.data.ChargeFormattedData;

import org.json.JSONObject;

/**
 * <p>处理In-app支付功能</p>
 * <p>该类为处理支付功能的控制类</p>
 */
public class PayCtrl {

    /**
     * 固定金额支付方式
     */
    public static final int FIXED_PAY_WAY = 0;
    
    /**
     * 固定金额支付方式的名称
     */
    public static final String FIXED_PAY_WAY_NAME = "固定金额支付";

    /**
     * 创建固定金额支付订单
     * @param amount
     * @return
     */
    public static SdkResponse createFixedPayOrder(float amount) {
        ChargeFormattedData data = new ChargeFormattedData();
        data.setPayAmount(amount);
        data.setPayWay(FIXED_PAY_WAY);
        data.setSid(GlobalVars.sessionToken);

        // When the game has set no payment info, a blank PaymentInfo supplies the grade, role and
        // callback fields.
        PaymentInfo paymentInfo = GlobalVars.paymentInfo;
        
        if(paymentInfo == null) {
            paymentInfo = new PaymentInfo();
        }
        
        data.setGrade(paymentInfo.getGrade());
        data.setRoleId(paymentInfo.getRoleId());
        data.setRoleName(paymentInfo.getRoleName());
        data.setCallbackInfo(paymentInfo.getCustomInfo());

        SdkResponse response = ApiClient.request("pay.page.wap.create",
                data);

        // Stays null when the request fails, and the null is still reported below.
        OrderInfo orderInfo = null;
        if (response.isSuccess()) {
            orderInfo = new OrderInfo();
            orderInfo.setOrderAmount(amount);

            JSONObject order = (JSONObject) response.getData();
            orderInfo.setOrderId(order.optString("orderId"));

            orderInfo.setPayWay(FIXED_PAY_WAY);
            orderInfo.setPayWayName(FIXED_PAY_WAY_NAME);
        }

        // Every response, success or failure, is reported to the game callback before it is
        // returned.
        PayCtrl.reportPayResult(orderInfo, response.getCode());

        return response;
    }

    /**
     * <p>上传具体的支付结果情况，给游戏回调</p>
     * <p>这里分为成功和失败的情况</p> 
     * @param orderInfo 订单信息
     * @param statusCode 服务器返回的状态码
     */
    public static void reportPayResult(OrderInfo orderInfo, int statusCode) {
        // Maps status to the code sent to the game: not initialized gives -10, success gives 0,
        // relogin gives -11, and any other status keeps -2.
        int errorCode = -2;

        switch (statusCode) {
            case SdkResponse.ERR_NOT_INITIALIZED:
                errorCode = -10;
                break;

            case SdkResponse.TYPE_SUCCESS:
                // This case dereferences orderInfo, so a success status must come with a non-null
                // order. On success the pay way is copied into the pay type fields.
                orderInfo.setPayType(orderInfo.getPayWay());
                orderInfo.setPayTypeName(orderInfo.getPayWayName());

                errorCode = 0;
                break;

            case SdkResponse.CODE_RELOGIN:
                errorCode = -11;
                break;
        }

        ErrorHandler.notifyPayResult(errorCode, orderInfo);
    }

    /**
     * 开启支付宝支付
     * @param ctx
     * @param payInfo
     * @param callbackHandler 用来接收支付宝支付后返回的信息
     */
    public static void startAlipayPlugin(Context ctx, String payInfo, Handler callbackHandler) {
        // Handler messages are what=-1 when the plugin is missing and what=1 with the exception
        // text when paying throws. ctx is cast to Activity, so it must be one.
        MspHelper mspHelper = new MspHelper(ctx);
        boolean mspInstalled =  mspHelper.isMspInstalled();
        if (!mspInstalled) {
            callbackHandler.sendEmptyMessage(-1);
        } else {
            try {
                MspPayer msp = new MspPayer();
                boolean bRet = msp.pay(payInfo, callbackHandler, 1, (Activity) ctx);
                // When pay returns false, this method shows no toast and sends no message.
                if(bRet) {
                    AppUtils.showToast("正在打开支付宝安全插件");
                    Logger2.recordStatNoTiming("aliCallPlugin", "S", "");
                }
            } catch (Exception e) {
                AppUtils.showToast("支付宝安全插件异常");
                callbackHandler.sendMessage(callbackHandler.obtainMessage(1, e.toString()));
            }
        }
    }
}
