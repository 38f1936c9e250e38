/*
 * Deletes a saved address. The Input's addressId is serialized by JsonSerializer into a JSON POST
 * body, the URL carries getCommonParams(), and the reply is parsed as HttpCode.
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
 * DelAddressRequest.java
 * <p/>
 * 删除地址的请求类
 */
public class DelAddressRequest extends BaseRequest {

    /**
     * 删除地址请求参数实体类
     */
    public static class Input implements UnmixData {
        /**
         * 地址id
         */
        public int addressId;
    }

    /**
     * 创建Request的输入参数
     *
     * @return 返回请求参数
     */
    public static Input newInput() {
        // The returned Input has addressId 0 until the caller sets it; nothing here checks the
        // value, so 0 would be sent as is.
        return new Input();
    }

    /**
     * 删除地址的构造函数
     *
     * @param input          请求参数类
     * @param context        上下文
     * @param responseClass 返回值类型
     */
    public DelAddressRequest(Input input, Context context, Class<HttpCode> responseClass) {
        super(context);
        method = Method.POST;
        setResponseClass(responseClass);

        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myAddress&act=delAddress" + getCommonParams();
        // On JSONException the stack trace is printed and the body stays unset, while the URL and
        // response class are already assigned.
        try {
            setJsonBody(new JSONObject(JsonSerializer.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
