/*
 * Wraps the order detail route, holding an order id, a main order number, a parcelable order and
 * share data. Each setter rejects null with InvalidParameterException, and the id and number
 * getters fall back to the URI query when the extra is empty.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvonia.mobile.data.Order;
import com.elvonia.mobile.data.Share;

import java.security.InvalidParameterException;

public class OrderDetailIntent extends BaseIntent {
    public OrderDetailIntent(String url) {
        super(url);
    }

    public OrderDetailIntent(Intent intent) {
        this.intent = intent;
    }

    public OrderDetailIntent setOrderId(String orderId) {
        if (orderId == null) throw new InvalidParameterException("orderId can't be null");
        intent.putExtra("orderid", orderId);
        return this;
    }

    /**
     * Stores the value under the orderSnMain key, which getOrderSn reads first.
     */
    public OrderDetailIntent setOrderSn(String orderSnMain) {
        if (orderSnMain == null) throw new InvalidParameterException("orderId can't be null");
        intent.putExtra("orderSnMain", orderSnMain);
        return this;
    }



    /**
     * The id is stored before the number is checked, so a null number throws with the order id
     * extra already written.
     */
    public OrderDetailIntent setOrderIdAndSn(String orderid, String orderSnMain) {
        if (orderid == null)throw new InvalidParameterException("orderId can't be null");
        intent.putExtra("orderid", orderid);
        if (orderSnMain == null)throw new InvalidParameterException("orderId can't be null");
        intent.putExtra("orderSnMain", orderSnMain);
        return this;
    }

    public OrderDetailIntent setOrder(Order order) {
        if (order == null) throw new InvalidParameterException("order can't be null");
        // The order travels in a Bundle merged into the extras, so any earlier extras are kept.
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", order);
        intent.putExtras(bundle);
        return this;
    }

    //分享信息
    public OrderDetailIntent setShare(Share share){
        if (share == null) throw new InvalidParameterException("share can't be null");
        intent.putExtra("share", share);
        return this;
    }

    public String getOrderId() {
        // A missing or empty extra makes this read the orderid query parameter, which needs a data
        // Uri on the intent.
        String orderId = intent.getStringExtra("orderid");
        if (TextUtils.isEmpty(orderId)) {
            orderId = intent.getData().getQueryParameter("orderid");
        }
        return orderId;

    }

    public String getOrderSn() {
        // Same fallback as getOrderId, using the orderSnMain query parameter.
        String orderSn = intent.getStringExtra("orderSnMain");
        if (TextUtils.isEmpty(orderSn)) {
            orderSn =  intent.getData().getQueryParameter("orderSnMain");
        }
        return orderSn;
    }

    public Order getOrder() {
        // Requires extras on the intent; getExtras() is null without them.
        return intent.getExtras().getParcelable("order");
    }

    public Share getShare(){
        // Reads the value back through the serializable lookup and casts it to Share.
        return (Share)intent.getSerializableExtra("share");
    }
}
