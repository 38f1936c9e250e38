/*
 * Requests one order's details by GET from the myCenter orderInfo action. Callers get an Input
 * from createInput, fill orderId, orderSnMain or both, and pass it to the constructor. The
 * constructor turns the filled fields into a query fragment for setParams, and replies parse into
 * OrderList.
 */
package com.elvonia.mobile.request;

import android.content.Context;
import android.text.TextUtils;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.OrderList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

public class OrderDetailRequest extends BaseRequest {

    public static Input createInput() {
        return new Input();
    }

    public static class Input implements UnmixData {

        public String orderId;

        public String orderSnMain;
    }

    public OrderDetailRequest(Input input, Context context, Class<OrderList> responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myCenter&act=orderInfo";
        setResponseClass(responseClass);
        setParams(buildQuery(input));
    }

    /**
     * Each key is added only when its value is non-empty, always in the same order. For example,
     * orderId "7" with orderSnMain unset gives "&orderId=7", and two empty fields give an empty
     * string.
     */
    private String buildQuery(Input input) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(input.orderId)) {
            builder.append("&orderId=").append(input.orderId);
        }
        if (!TextUtils.isEmpty(input.orderSnMain)) {
            builder.append("&orderSnMain=").append(input.orderSnMain);
        }
        return builder.toString();
    }
}
