/*
 * Requests payment details for an order by GET from the shopping payOrderMsg action.
 * addOrderParams turns Input into the query fragment that setParams receives, and replies parse
 * into PayOrderInfo.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.PayOrderInfo;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

public class PayInfoRequest extends BaseRequest {

    public PayInfoRequest(Context context, Input input, Class<PayOrderInfo> responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.shopping&act=payOrderMsg";
        setResponseClass(responseClass);
        addOrderParams(input);
    }

    /**
     * Always sets exactly one key. For example, orderSnMain "S9" gives "&orderSnMain=S9", and a
     * null value is appended as "null".
     */
    private void addOrderParams(Input input) {
        StringBuilder sb = new StringBuilder();
        sb.append("&orderSnMain=").append(input.orderSnMain);
        setParams(sb.toString());
    }

    public static class Input implements UnmixData {
        public String orderSnMain;
    }
}
