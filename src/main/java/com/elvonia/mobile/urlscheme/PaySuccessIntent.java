/*
 * Wraps the payment success route carrying an order id under the lowercase key orderid.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class PaySuccessIntent extends BaseIntent {
    public PaySuccessIntent(String url) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public PaySuccessIntent(Intent intent) {
        this.intent = intent;
    }

    public PaySuccessIntent setOrderId(String orderId) {

        intent.putExtra("orderid", orderId);

        return this;
    }

    public String getOrderId() {
        String orderId = intent.getStringExtra("orderid");
        // The data Uri is checked before the query fallback, so a wrapped intent without one
        // returns the empty extra or null.
        if (TextUtils.isEmpty(orderId) && intent.getData() != null) {
            orderId = intent.getData().getQueryParameter("orderid");
        }
        return orderId;

    }
}
