package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.ShippingInfoList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

/**
 * GetShippingInfoRequest.java
 *
 * 得到配送信息的请求类
 */
public class GetShippingInfoRequest extends BaseRequest {

    /**
     * 得到配送信息请求参数类
     */
    public static class Input implements UnmixData {
        /**
         * 淘宝订单号
         */
        public String taoOrderSn;
    }

    /**
     * Request's parameters
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * Construct a [GetShippingInfoRequest]
     *
     * @param input   request parameters
     * @param context context
     * @param responseClass   responseClass
     */
    public GetShippingInfoRequest(Input input, Context context, Class<ShippingInfoList> responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myCenter&act=shippingMsg";

        setResponseClass(responseClass);

        // The order number is the only query parameter.
        setParams(buildOrderParam(input));
    }

    private String buildOrderParam(Input input) {

        // Example: taoOrderSn "A100" gives "taoOrderSn=A100". A null order number becomes
        // "taoOrderSn=null".
        return "taoOrderSn=" + input.taoOrderSn;
    }
}
