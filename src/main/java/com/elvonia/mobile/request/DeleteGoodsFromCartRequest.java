/*
 * Removes goods from the cart. Input names the product by aId, with specId and flag alongside.
 * JsonSerializer writes the Input as the JSON POST body, the URL carries getCommonParams(), and
 * the reply is parsed as HttpCode.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonSerializer;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从购物车中删除商品的请求类
 */
public class DeleteGoodsFromCartRequest extends BaseRequest {

    /**
     * Returns an Input with aId 0, flag 0 and specId null until the caller fills them in.
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * 删除购物车的请求参数实体
     */
    public static class Input implements UnmixData {
        public String specId;
        /**
         * 产品Id
         */
        public int aId;
        /**
         * 0 根据aId、specId 1 根据 aId删除
         */
        public int flag;
    }

    /**
     * 构造函数
     *
     * @param input          请求参数实体
     * @param context        上下文
     * @param responseClass 响应类型
     */
    public DeleteGoodsFromCartRequest(Input input, Context context, Class<HttpCode> responseClass) {
        super(context);
        method = Method.POST;
        // Here the body is set before the URL. A JSONException is printed and construction goes on
        // with no body.
        try {
            setJsonBody(new JSONObject(JsonSerializer.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.shopping&act=delShoppingCart" + getCommonParams();

        setResponseClass(responseClass);
    }

}
