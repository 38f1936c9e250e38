package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.CouponList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

/**
 * 优惠券列表的请求类
 */
public class CouponListRequest extends BaseRequest {

    /**
     * 优惠券类型，优惠券请求参数实体类
     */
    public static class Input implements UnmixData {
        /**
         * 优惠券券类型，有效券？无效券？
         */
        public int type;
    }

    /**
     * Request's parameters
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * Build a coupon list request
     *
     * @param input           输入类，请求参数
     * @param context         上下文
     * @param responseClass  响应类型
     */
    public CouponListRequest(Input input, Context context, Class<CouponList> responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.shopping&act=couponList";

        setResponseClass(responseClass);
        // type is always sent, including 0 for an Input left at its default.
        setParams(buildTypeParam(input));
    }

    /**
     * type 有效券 VS 无效券
     *
     * @param input input
     * @return String
     */
    private String buildTypeParam(Input input) {
        // Example: type 1 gives "&type=1". The leading "&" lets the string follow other query
        // parameters.
        return "&type=" + input.type;
    }
}
