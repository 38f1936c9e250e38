/*
 * Wraps the order payment route, fed either with an order id or with a cart order message.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvonia.mobile.data.CartOrderMsg;

public class PayOrderIntent extends BaseIntent {
    public PayOrderIntent(String url) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public PayOrderIntent(Intent intent) {
        this.intent = intent;
    }

    public PayOrderIntent setOrderId(String orderId) {

        intent.putExtra("orderId", orderId);

        return this;
    }

    public String getOrderId() {
        // Falls back to the orderId query when the extra is empty; that path needs a data Uri.
        String orderId = intent.getStringExtra("orderId");
        if(TextUtils.isEmpty(orderId)){
            orderId = intent.getData().getQueryParameter("orderId");
        }
        return orderId;
    }


    public PayOrderIntent setCartOrderMsg(CartOrderMsg msg) {
        intent.putExtra("cartOrderMsg", msg);
        return this;

    }

    public CartOrderMsg getCartOrderMsg(){
        // The message is read back by serializable lookup and cast, so it is null when only an
        // order id was given.
        return (CartOrderMsg)intent.getSerializableExtra("cartOrderMsg");
    }
}
