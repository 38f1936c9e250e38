/*
 * Builds the add-to-cart call. The caller fills an Input, JsonSerializer turns its public fields
 * into a JSON string, and that string is parsed into a JSONObject for the POST body. The URL gets
 * getCommonParams() appended, and Response describes the item sent back, plus a message.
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
 * AddGoodsCartRequest.java
 *
 * 加入购物车的请求类
 */
public class AddGoodsCartRequest extends BaseRequest {

    /**
     * Returns an empty Input whose ints start at 0 and whose strings start at null until the
     * caller sets them.
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * 加入购物车请求响应类
     */
    public static class Response implements UnmixData {
        public String aId;
        public String specId;
        /**
         * 购买数量
         */
        public int num;
        /**
         * 返回信息 或者 错误信息
         */
        public String message;
    }

    /**
     * 加入购物车请求参数类
     */
    public static class Input implements UnmixData {
        public String specId;
        public int flag;
        public String storeId;
        public int num;
        public String openId;
        public String cityId;
    }

    /**
     * 创建加入购物车请求类
     *
     * @param input            请求信息类
     * @param context          上下文
     * @param responseClass   响应类型
     */
    public AddGoodsCartRequest(Input input, Context context, Class<Response> responseClass) {
        super(context);

        method = Method.POST;//post请求
        setResponseClass(responseClass);

        // If the serialized text is not valid JSON, the stack trace is printed and setJsonBody is
        // skipped, but the URL is still assigned afterwards.
        try {
            setJsonBody(new JSONObject(JsonSerializer.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.shopping&act=addShoppingCart" + getCommonParams();
    }
}
