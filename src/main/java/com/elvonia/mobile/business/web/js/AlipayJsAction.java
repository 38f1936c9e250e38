/*
 * Handles the "alipay" bridge action. It reads order_sn_main from the action URL, starts an Alipay
 * payment through PaymentHelper, and sends the web page back once the payment reports a result.
 */
package com.elvonia.mobile.business.web.js;

import android.net.Uri;

import com.elvonia.mobile.business.web.js.base.BaseJsAction;
import com.elvonia.mobile.business.web.webview.LKWebActivity;
import com.elvonia.mobile.common.LKBaseActivity;
import com.elvonia.mobile.common.PaymentHelper;
import com.elvonia.mobile.request.PayRequest;

/**
 * 支付方法
 */
public class AlipayJsAction extends BaseJsAction {

    @Override
    public void execute() {
        // url and context are set by JsActionFactory before execute. The context has to be an
        // LKBaseActivity for pay and an LKWebActivity for goBack.
        Uri uri = Uri.parse(url);
        String orderSnMain = uri.getQueryParameter("order_sn_main");

        PaymentHelper.pay((LKBaseActivity) context, PayRequest.PAYMENT_ALIPAY, orderSnMain, new PaymentHelper.PaymentCallback() {
            // The success flag is not checked, so the page goes back after both a completed and a
            // failed payment.
            @Override
            public void onResult(boolean success) {
                ((LKWebActivity) context).goBack();
            }
        });
    }
}
