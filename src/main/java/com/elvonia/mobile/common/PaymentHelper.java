package com.elvonia.mobile.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elvonia.mobile.request.PayRequest;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.util.JsonSerializer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.wjwl.mobile.taocz.alipay.AlipayConfig;
import com.wjwl.mobile.taocz.alipay.RsaUtil;
import com.wjwl.mobile.taocz.wxapi.WxApiHelper;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 支付已有订单：PayRequest 取支付参数，再调起支付宝（paymentId 4）或微信（paymentId 207），
 * 结果在主线程回调。
 */
public class PaymentHelper {

    /** 失败发生在向服务端发起支付（PayRequest）时 */
    public static final int STAGE_REQUEST = 1;
    /** 失败或成功发生在支付宝/微信支付时 */
    public static final int STAGE_PAY = 2;

    public interface PaymentCallback {
        void onResult(boolean success, int stage, String message);
    }

    public static void pay(final LKBaseActivity activity, final int paymentId, String orderSnMain,
            final PaymentCallback cb) {
        PayRequest.Input input = new PayRequest.Input();
        input.orderSnMain = orderSnMain;
        input.paymentId = paymentId;
        input.payType = 2;
        PayRequest request = new PayRequest(activity, input, null);
        activity.showLoading("正在支付...");
        activity.sendRequest(request, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(ApiError error, JSONObject response) {
                activity.hideLoading();
                JSONObject result = response == null ? null : response.optJSONObject("result");
                if (paymentId == PayRequest.CODE_4) {
                    PayRequest.AliPay pay = JsonSerializer.fromJson(result, PayRequest.AliPay.class);
                    if (pay == null) {
                        deliver(activity, cb, false, STAGE_REQUEST, "服务异常！");
                    } else if ("0".equals(pay.needPay) || TextUtils.isEmpty(pay.needPay)) {
                        deliver(activity, cb, true, STAGE_REQUEST, null);
                    } else {
                        payWithAlipay(activity, pay, cb);
                    }
                } else if (paymentId == PayRequest.CODE_207) {
                    PayRequest.WXPay pay = JsonSerializer.fromJson(result, PayRequest.WXPay.class);
                    if (pay == null) {
                        deliver(activity, cb, false, STAGE_REQUEST, "服务异常！");
                    } else if ("0".equals(pay.needPay) || TextUtils.isEmpty(pay.needPay)) {
                        deliver(activity, cb, true, STAGE_REQUEST, null);
                    } else {
                        payWithWeixin(activity, pay, cb);
                    }
                } else {
                    deliver(activity, cb, false, STAGE_REQUEST, "不支持的支付类型");
                }
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                activity.hideLoading();
                deliver(activity, cb, false, STAGE_REQUEST, errorMsg);
            }
        });
    }

    private static void payWithWeixin(final LKBaseActivity activity, PayRequest.WXPay pay,
            final PaymentCallback cb) {
        if (!WxApiHelper.isInstalled(activity)) {
            deliver(activity, cb, false, STAGE_PAY, "您还没有安装微信");
            return;
        }
        if (!WxApiHelper.isPaySupported(activity)) {
            deliver(activity, cb, false, STAGE_PAY, "您的微信版本不支持支付功能");
            return;
        }
        PayReq req = new PayReq();
        req.appId = WxApiHelper.APP_ID;
        req.partnerId = pay.partner;
        req.prepayId = pay.prepayId;
        req.packageValue = pay.mPackage;
        req.nonceStr = pay.nonceStr;
        req.timeStamp = pay.timeStamp;
        req.sign = pay.sign;

        // 微信支付结果由 WXPAY 广播带回
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                manager.unregisterReceiver(this);
                if (new PayResp(intent.getExtras()).errCode == 0) {
                    deliver(activity, cb, true, STAGE_PAY, "支付成功");
                } else {
                    deliver(activity, cb, false, STAGE_PAY, "支付失败,请重试");
                }
            }
        };
        manager.registerReceiver(receiver, new IntentFilter("com.elvonia.mobile.wxapi.WXPAY"));
        if (!WxApiHelper.getApi(activity).sendReq(req)) {
            manager.unregisterReceiver(receiver);
            deliver(activity, cb, false, STAGE_PAY, "支付失败,请重试");
        }
    }

    private static void payWithAlipay(final LKBaseActivity activity, PayRequest.AliPay pay,
            final PaymentCallback cb) {
        AlipayConfig.seller = pay.seller;
        AlipayConfig.partner = pay.partner;
        AlipayConfig.rsaPrivateKey = pay.rsaPrivateKey;
        AlipayConfig.rsaPublicKey = pay.rsaPublicKey;
        String orderInfo = buildAlipayOrder(pay.outTradeNo, pay.orderSnMain, pay.needPay, pay.notifyUrl);
        String sign = RsaUtil.sign(orderInfo, AlipayConfig.rsaPrivateKey);
        if (sign == null) {
            deliver(activity, cb, false, STAGE_PAY, "支付出错,请重试");
            return;
        }
        final String payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign) + "\"&sign_type=\"RSA\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String message = "";
                try {
                    String result = new PayTask(activity).pay(payInfo);
                    String status = "";
                    for (String item : result.replace("{", "").replace("}", "").split(";")) {
                        if (item.startsWith("resultStatus=")) {
                            status = item.substring(item.indexOf("=") + 1);
                        }
                        if (item.startsWith("memo=")) {
                            message = item.substring(item.indexOf("=") + 1);
                        }
                    }
                    success = "9000".equals(status);
                } catch (Exception e) {
                    message = "支付出错,请重试";
                }
                deliver(activity, cb, success, STAGE_PAY, message);
            }
        }).start();
    }

    private static String buildAlipayOrder(String outTradeNo, String subject, String needPay, String notifyUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"").append(AlipayConfig.partner);
        sb.append("\"&out_trade_no=\"").append(outTradeNo);
        sb.append("\"&subject=\"").append(subject);
        sb.append("\"&body=\"").append("支付宝钱包");
        sb.append("\"&total_fee=\"").append(needPay);
        sb.append("\"&notify_url=\"").append(URLEncoder.encode(notifyUrl == null ? "" : notifyUrl));
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"UTF-8");
        sb.append("\"&payment_type=\"1");
        sb.append("\"&seller_id=\"").append(AlipayConfig.seller);
        sb.append("\"&it_b_pay=\"1m");
        sb.append("\"");
        return sb.toString();
    }

    private static void deliver(LKBaseActivity activity, final PaymentCallback cb, final boolean success,
            final int stage, final String message) {
        if (cb == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cb.onResult(success, stage, message);
            }
        });
    }
}
