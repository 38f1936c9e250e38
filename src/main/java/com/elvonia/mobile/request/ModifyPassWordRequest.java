/*
 * Changes a password for the user given by userId. Gson serializes the Input, with the old and new
 * password, into JSON for the POST body. The URL gets getCommonParams(), and the reply is parsed
 * as HttpCode.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.Gson;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ModifyPassWordRequest.java
 *
 * 修改挎买密码的请求类
 */
public class ModifyPassWordRequest extends BaseRequest {

    /**
     * 修改密码请求参数类
     */
    public static class Input implements UnmixData {
        /**
         * 用户Id
         */
        public int userId;
        /**
         * 旧密码
         */
        public String oldpassword;
        /**
         * 新密码
         */
        public String newpassword;
    }

    /**
     * 修改支付密码的构造函数
     *
     * @param context          上下文
     * @param input            请求参数实体
     * @param responseClass   响应类型
     */
    public ModifyPassWordRequest(Context context, Input input, Class<HttpCode> responseClass) {
        super(context);

        method = Method.POST;

        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myCenter&act=ompassword" + getCommonParams();

        setResponseClass(responseClass);

        // Gson omits null fields, so an unset password is missing from the body rather than sent
        // as null. On JSONException the trace is printed and no body is set.
        try {
            setJsonBody(new JSONObject(new Gson().toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
