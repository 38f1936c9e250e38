/*
 * Wraps the payment route carrying an order id and a payment type.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.net.Uri;

public class PayIntent extends BaseIntent {
    public PayIntent(String url) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public PayIntent(Intent intent) {
        this.intent = intent;
    }

    public PayIntent setOrderId(String orderId) {

        intent.putExtra("orderId", orderId);

        return this;
    }

    public String getOrderId() {
        return getStringParam("orderId");
    }

    public PayIntent setPayType(int payType) {
        intent.putExtra("paytype", payType);
        return this;
    }

    public int getPayType() {
        // Returns -1 when neither the extra nor a numeric paytype query exists.
        return getIntParam("paytype");
    }
}
