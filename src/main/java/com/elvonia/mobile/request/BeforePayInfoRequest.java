/*
 * Builds a GET request for the payment details shown before an order is paid. The only input is a
 * coupon id, which buildCouponParam turns into an extra parameter string for setParams. The URL
 * has no getCommonParams() suffix.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.PayOrderInfo;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

/**
 * BeforePayInfoRequest.java
 *
 * 确认确单的请求类
 */
public class BeforePayInfoRequest extends BaseRequest {


    /**
     * 请求参数实体类
     */
    public static class Input implements UnmixData {
        /**
         * 优惠卷id
         */
        public int couponId;
    }

    /**
     * 构造函数
     *
     * @param context          上下文
     * @param input            请求参数
     * @param responseClass   响应类型
     */
    public BeforePayInfoRequest(Context context, Input input, Class<PayOrderInfo> responseClass) {
        super(context);
        method = Method.GET;

        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.shopping&act=beforePayOrderMsg";

        setResponseClass(responseClass);
        setParams(buildCouponParam(input));
    }

    /**
     * 优惠券Id
     *
     * @param input 请求参数实体
     * @return 优惠券参数，没有优惠券时为 null
     */
    private String buildCouponParam(Input input) {
        String couponParam = null;
        // A couponId of 0 means no coupon, so the method returns null and setParams receives null.
        // Example: couponId 12 gives "&couponId=12".
        if (input.couponId != 0) {
            couponParam = "&couponId=" + input.couponId;
        }
        return couponParam;
    }

}
