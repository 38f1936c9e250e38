/*
 * Submits an order. The caller fills an Input with address, store, delivery times, note and
 * coupon, and JsonSerializer turns it into the JSON POST body. The server's answer is parsed into
 * Result, which carries the order number and the amount to pay. The URL ends with
 * getCommonParams().
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonSerializer;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.BookingGoods;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单的请求类
 */
public class CommitOrderRequest extends BaseRequest {

    /**
     * 配送时间的实体类
     */
    public static class ShippingTimes implements UnmixData {

        /**
         * material is a list of plain strings, while booking holds BookingGoods objects; both
         * travel nested inside the shippingTimes field of Input.
         */
        public List<String> material;

        public List<BookingGoods> booking;


    }

    /**
     * Request body for submitting an order. os starts as "android", so every Input carries that
     * value unless the caller overwrites it.
     */
    public static class Input implements UnmixData {
        /**
         * 收件人地址id
         */
        public long addressId;
        /**
         * 店铺id
         */
        public String storeId;
        /**
         * 配送时间
         */
        public ShippingTimes shippingTimes;
        /**
         * 商家留言
         */
        public String postScript;
        /**
         * 优惠券
         */
        public String couponId;
        /**
         * 客户端系统
         */
        public String os = "android";
    }

    /**
     * 最后提交请求的响应的实体类
     */
    public static class Result implements UnmixData {

        /**
         * 订单id
         */
        public String orderSnMain;
        /**
         * 支付金额
         */
        public String needPay;
    }

    /**
     * 创建提交订单表单的输入参数
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * 构造Commit Order Request
     *
     * @param input           提交订单实体类
     * @param context         上下文
     * @param responseClass  响应类型
     */
    public CommitOrderRequest(Input input, Context context, Class<Result> responseClass) {
        super(context);

        method = Method.POST;//post请求
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.shopping&act=submitOrders" + getCommonParams();

        // On JSONException the trace is printed and no body is set, but the response class is
        // still assigned below.
        try {
            setJsonBody(new JSONObject(JsonSerializer.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setResponseClass(responseClass);

    }
}
