/*
 * Wraps the shipping detail route carrying an order id.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.text.TextUtils;

import java.security.InvalidParameterException;

public class ShippingIntent extends BaseIntent {
    public ShippingIntent(String url) {
        super(url);
    }

    public ShippingIntent(Intent intent) {
        this.intent = intent;
    }

    public ShippingIntent setOrderId(String orderId) {
        // A null id throws InvalidParameterException before anything is written.
        if (orderId == null) throw new InvalidParameterException("orderId can't be null");
        intent.putExtra("orderid", orderId);
        return this;
    }

    public String getOrderId() {
        String orderId = intent.getStringExtra("orderid");
        // The query fallback runs only when the extra is empty and a data Uri exists; otherwise
        // the extra value or null is returned.
        if (TextUtils.isEmpty(orderId) && intent.getData() != null) {
            orderId = intent.getData().getQueryParameter("orderid");
        }
        return orderId;

    }
}
