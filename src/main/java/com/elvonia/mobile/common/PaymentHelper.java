/*
 * Pays an existing order. pay() asks the server through PayRequest for the payment parameters,
 * then either reports success at once when nothing is left to pay, or hands the parameters to the
 * Alipay or WeChat SDK. Results go through deliver(), which posts the PaymentCallback result to
 * the activity's UI thread. The WeChat path waits for a local broadcast and drops its receiver
 * after the first answer or a failed send. The Alipay path stores seller and partner in the static
 * AlipayConfig, then blocks on PayTask inside a new thread.
 */
package com.elvonia.mobile.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elvonia.mobile.business.pay.PayOrderActivity;
import com.elvonia.mobile.request.PayRequest;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.util.JsonSerializer;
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

    /**
     * Gets the outcome at most once per pay() call, on the UI thread. false covers a failed
     * request, an unknown paymentId, an answer that gives no pay object, a missing or unsupported
     * WeChat, and a payment that fails or is not confirmed.
     */
    public interface PaymentCallback {
        void onResult(boolean success);
    }

    public static void pay(final LKBaseActivity activity, final int paymentId, String orderSnMain,
            final PaymentCallback cb) {
        PayRequest.Input input = new PayRequest.Input();
        input.orderSnMain = orderSnMain;
        input.paymentId = paymentId;
        input.payType = 2;
        PayRequest request = new PayRequest(activity, input, null);
        // Both callbacks hide the loading indicator before any result is delivered.
        activity.showLoading("正在支付...");
        activity.sendRequest(request, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(ApiError error, JSONObject response) {
                activity.hideLoading();
                // result stays null when the response or its result field is missing.
                JSONObject result = response == null ? null : response.optJSONObject("result");
                if (paymentId == PayRequest.PAYMENT_ALIPAY) {
                    PayRequest.AliPay pay = JsonSerializer.fromJson(result, PayRequest.AliPay.class);
                    if (pay == null) {
                        deliver(activity, cb, false);
                    } else if ("0".equals(pay.needPay) || TextUtils.isEmpty(pay.needPay)) {
                        deliver(activity, cb, true);
                    } else {
                        payWithAlipay(activity, pay, cb);
                    }
                } else if (paymentId == PayRequest.PAYMENT_WXPAY) {
                    PayRequest.WXPay pay = JsonSerializer.fromJson(result, PayRequest.WXPay.class);
                    if (pay == null) {
                        deliver(activity, cb, false);
                    } else if ("0".equals(pay.needPay) || TextUtils.isEmpty(pay.needPay)) {
                        deliver(activity, cb, true);
                    } else {
                        payWithWeixin(activity, pay, cb);
                    }
                } else {
                    // Any other paymentId fails without opening a payment client.
                    deliver(activity, cb, false);
                }
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                activity.hideLoading();
                deliver(activity, cb, false);
            }
        });
    }

    private static void payWithWeixin(final LKBaseActivity activity, PayRequest.WXPay pay,
            final PaymentCallback cb) {
        // Without an installed WeChat that supports payment, the call fails at once instead of
        // registering a receiver that no answer would reach.
        if (!WxApiHelper.isInstalled(activity) || !WxApiHelper.isPaySupported(activity)) {
            deliver(activity, cb, false);
            return;
        }
        // 微信支付结果由 WXPAY 广播带回
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first means the receiver handles only one answer. errCode 0 counts
                // as success and any other code as failure.
                manager.unregisterReceiver(this);
                deliver(activity, cb, new PayResp(intent.getExtras()).errCode == 0);
            }
        };
        // The receiver is registered before the request is sent, so an answer that comes back at
        // once is not missed.
        manager.registerReceiver(receiver, new IntentFilter("com.elvonia.mobile.wxapi.WXPAY"));
        // sendReq returning false means the request never left for WeChat, so the receiver is
        // removed and failure is reported.
        if (!WxApiHelper.getApi(activity).sendReq(PayOrderActivity.buildWeixinReq(pay))) {
            manager.unregisterReceiver(receiver);
            deliver(activity, cb, false);
        }
    }

    private static void payWithAlipay(final LKBaseActivity activity, final PayRequest.AliPay pay,
            final PaymentCallback cb) {
        // The server's seller and partner are written into the static AlipayConfig fields before
        // the payment thread starts.
        AlipayConfig.seller = pay.seller;
        AlipayConfig.partner = pay.partner;
        // PayTask.pay blocks until Alipay returns, so it runs off the UI thread. deliver brings
        // the result back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    String orderInfo = PayOrderActivity.buildAlipayOrder(pay.outTradeNo, pay.orderSnMain,
                            pay.needPay, pay.notifyUrl, "");
                    // 签名失败时 sign 为 null, URLEncoder 抛出异常, 按支付失败回调
                    String sign = URLEncoder.encode(RsaUtil.sign(orderInfo, pay.rsaPrivateKey));
                    String result = new PayTask(activity).pay(
                            orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"");
                    // Braces are stripped and the text is split on ";". For example,
                    // resultStatus={9000};memo={} becomes "resultStatus=9000" and "memo=". Only an
                    // item equal to resultStatus=9000 sets success.
                    for (String item : result.replace("{", "").replace("}", "").split(";")) {
                        success |= "resultStatus=9000".equals(item);
                    }
                } catch (Exception e) {
                }
                // Also reached after an exception, with success still false.
                deliver(activity, cb, success);
            }
        }).start();
    }

    private static void deliver(LKBaseActivity activity, final PaymentCallback cb, final boolean success) {
        // Puts every callback on the UI thread, including results raised on the Alipay thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cb.onResult(success);
            }
        });
    }
}
