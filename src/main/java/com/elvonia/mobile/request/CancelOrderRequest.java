/*
 * Builds a POST that cancels an order. Gson turns the Input, which holds only the long order
 * number, into JSON such as {"orderSnMain":123}; that JSON becomes the body, and the URL carries
 * getCommonParams(). Input is also Serializable.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.Gson;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * CancelOrderRequest.java
 * <p/>
 * 取消订单的请求类
 */
public class CancelOrderRequest extends BaseRequest {

    /**
     * 取消订单请求类参数实体类
     */
    public static class Input implements UnmixData, Serializable {
        /**
         * 订单id
         */
        public long orderSnMain;
    }

    /**
     * 构建请求类
     *
     * @param input            订单的参数实体类
     * @param context          上下文
     * @param responseClass   响应类型
     */
    public CancelOrderRequest(Input input, Context context, Class<String> responseClass) {
        super(context);

        method = Method.POST;//post请求
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myCenter&act=cancelOrder" + getCommonParams();

        setResponseClass(responseClass);

        // This catch takes any Exception, not only JSONException, so a failure from Gson or
        // JSONObject is printed and the constructor still returns normally.
        try {
            setJsonBody(new JSONObject(new Gson().toJson(input)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
