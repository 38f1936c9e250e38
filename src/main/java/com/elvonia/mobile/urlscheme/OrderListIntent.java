/*
 * Wraps the order list route carrying one integer order type.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.os.Bundle;

public class OrderListIntent extends BaseIntent {
    public OrderListIntent(String url) {
        super(url);
    }

    public OrderListIntent(Intent intent) {
        this.intent = intent;
    }

    public OrderListIntent setOrderType(int orderType) {
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", orderType);
        intent.putExtras(bundle);
        return this;
    }

    public int getOrderType() {
        // Returns 0 when the key is absent; it needs extras on the intent, since getExtras() can
        // be null.
        return intent.getExtras().getInt("order_type");
    }
}
