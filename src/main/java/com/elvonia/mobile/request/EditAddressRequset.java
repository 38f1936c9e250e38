/*
 * Updates a saved delivery address. The caller fills an Input that has the same fields as
 * AddAddressRequest's input plus the addressId of the entry to change. Gson serializes it to JSON
 * for the POST body, the URL gets getCommonParams(), and the reply is parsed as HttpCode.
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
 * EditAddressRequset.java
 * <p/>
 * 修改收件人地址的请求类
 */
public class EditAddressRequset extends BaseRequest {

    /**
     * 修改收件人请求参数类
     */
    public static class Input implements UnmixData {

        /**
         * Identifies the saved address being edited; the remaining fields carry the values to
         * send.
         */
        public int addressId;
        /**
         * 收件人
         */
        public String consignee;
        /**
         * 电话
         */
        public String mobile;
        /**
         * 固定电话
         */
        public String telphone;
        /**
         * 地址
         */
        public String address;
        /**
         * 详细地址
         */
        public String addressDetail;
        /**
         * 纬度
         */
        public String latitude;
        /**
         * 经度
         */
        public String longitude;
        /**
         * 是否默认
         */
        public int isDefault;
        /**
         * 街道id
         */
        public int regionId;
        /**
         * 街道名字
         */
        public String regionName;
        /**
         * 城区id
         */
        public int cityId;
    }

    /**
     * 使用输入参数请求Request
     *
     * @return 输入参数
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * 修改收件人地址请求的方法
     *
     * @param input          请求参数实体
     * @param context        上下文
     * @param responseClass 响应类型
     */
    public EditAddressRequset(Input input, Context context, Class<HttpCode> responseClass) {
        super(context);

        method = Method.POST;
        setResponseClass(responseClass);

        // 组装请求参数
        try {
            // Gson leaves out fields that are null, so an unset string such as telphone is absent
            // from the JSON rather than sent as null. Unset int fields are sent as 0. On
            // JSONException the body is not set.
            setJsonBody(new JSONObject(new Gson().toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myAddress&act=editAddress" + getCommonParams();
    }
}
