/*
 * Fetches after-payment info for one order by GET, and fixes Response as the reply type, so
 * callers pass no class. Input.orderId is sent under the key orderSnMain. Response carries a Share
 * block with content, icon, title and url.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

public class OrderShareInfoRequest extends BaseRequest {

    public OrderShareInfoRequest(Context context, Input input) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.shopping&act=afterPay";
        setResponseClass(Response.class);
        setParams(buildQuery(input));
    }

    /**
     * The text starts with the key itself and has no '&' before it. For example, orderId "A1"
     * gives "orderSnMain=A1", and a null orderId gives "orderSnMain=null".
     */
    private String buildQuery(Input input) {
        return "orderSnMain=" + input.orderId;
    }

    public static class Input implements UnmixData {
        public String orderId;
    }

    public static class Response implements UnmixData {
        public String arrivalCode;
        public String desc;
        public String image;
        public Share share;
    }

    public static class Share implements UnmixData {
        public String content;
        public String icon;
        public String title;
        public String url;
    }

}
