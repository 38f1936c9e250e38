package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.Gson;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.AddAddressRequsetResponse;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AddAddressRequest.java
 *
 * 添加地址的请求类
 */
public class AddAddressRequest extends BaseRequest {

    /**
     * 添加地址请求参数的实体
     */
    public static class Input implements UnmixData {
        /**
         * 设收件人
         */
        public String consignee;
        /**
         * 手机号码
         */
        public String mobile;
        /**
         * 固定电话
         */
        public String telphone;
        /**
         * 街道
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
         * 是否默认地址
         */
        public int isDefault;
        /**
         * 地理id
         */
        public int regionId;
        /**
         * 地理名称
         */
        public String regionName;
        /**
         * 城市id
         */
        public int cityId;
    }

    /**
     * 创建Request的输入参数
     *
     * @return 输入参数
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * 事件构造符
     *
     * @param input           请求参数
     * @param context         上下文
     * @param responseClass  返回类
     */
    public AddAddressRequest(Input input, Context context, Class<AddAddressRequsetResponse> responseClass) {
        // Builds a request whose JSON body is the serialized Input and whose URL carries the
        // common parameters as a query string. POST, as with every JSON body.
        super(context);

        method = Method.POST;
        setResponseClass(responseClass);


        try {
            // Gson skips null fields by default, so unset strings such as telphone are left out of
            // the body. Int fields like isDefault and cityId are always written, as 0 when unset.
            setJsonBody(new JSONObject(new Gson().toJson(input)));
        } catch (JSONException e) {
            // If the JSON cannot be parsed, setJsonBody is not called, but the URL is still
            // assigned below.
            e.printStackTrace();
        }
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myAddress&act=addAddress" + getCommonParams();
    }


}
