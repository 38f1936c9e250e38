package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.MicroGoods;
import com.elvonia.mobile.data.MiniActivity;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import java.util.List;

/**
 * MicroCartRequest.java
 *
 * 迷你购物车的请求类
 */
public class MicroCartRequest extends BaseRequest {

    /**
     * 迷你购物车响应类
     */
    public static class Response implements UnmixData {
        /**
         * 商品列表
         */
        public List<MicroGoods> goodsList;
        /*
         购物车活动
         */
        public List<MiniActivity> activities;
    }

    /**
     * Marker that trick to deliver instance of [Response]
     */
    public static class MicroCartMarker {
    }

    /**
     * Construct a [MicroCartRequest]
     *
     * @param context         上下文
     * @param responseMarker  标记参数
     * @param responseClass 响应类型
     */
    public MicroCartRequest(Context context, MicroCartMarker responseMarker, Class<Response> responseClass) {
        // The cart is fetched with no parameters of its own; only the URL and the response class
        // are set.
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.shopping&act=shoppingSimpleCart";

        // The parsed type is the Class argument, which is bound to MicroCartRequest.Response.
        setResponseClass(responseClass);
    }

}
