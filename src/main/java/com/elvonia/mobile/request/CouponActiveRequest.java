/*
 * Activates a coupon from a code. Input holds the code, JsonSerializer turns it into the JSON POST
 * body, and the reply is parsed as a String. The URL uses an /api/v1 path and, unlike the
 * index.php requests, gets no getCommonParams() suffix.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonSerializer;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CouponActiveRequest.java
 *
 * 激活优惠券的请求类
 */
public class CouponActiveRequest extends BaseRequest {

    public static class Input implements UnmixData {

        /**
         * 优惠码
         */
        public String commoncode;

    }

    /**
     * Request's parameters
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * Build a activity coupon request
     *
     * @param input            input
     * @param context          context
     * @param responseClass   响应类型
     *
     */
    public CouponActiveRequest(Input input, Context context, Class<String> responseClass) {
        super(context);
        method = Method.POST;
        url = AppConfig.getInstance().getBaseUrl() + "/api/v1/order/activateCoupon";

        // A JSONException is printed, and the request is still built, only without setJsonBody
        // having run.
        try {
            setJsonBody(new JSONObject(JsonSerializer.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setResponseClass(responseClass);
    }
}
