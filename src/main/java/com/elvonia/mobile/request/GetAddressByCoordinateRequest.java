package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

/**
 * GetAddressByCoordinateRequest.java
 *
 * 根据经纬度得到地址请求类
 */
public class GetAddressByCoordinateRequest extends BaseRequest {

    /**
     * 根据经纬度得到地址请求类参数实体类
     */
    public static class Input implements UnmixData {
        /**
         * 纬度
         */
        public String mLatitude;
        /**
         * 经度
         */
        public String mLongitude;
        /**
         * 城市Id
         */
        public int cityId;
    }

    /**
     * 创建Request的输入参数
     *
     * @return 返回输入参数
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * 构造函数
     *
     * @param input          请求参数实体
     * @param context        上下文
     * @param responseClass 响应类型
     */
    public GetAddressByCoordinateRequest(Input input, Context context, Class<AddressInfo> responseClass) {
        super(context);
        method = Method.GET;

        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myAddress&act=getAddressByCoordinate";

        setResponseClass(responseClass);

        // The coordinates go in the query string, not a body.
        setParams(buildCoordinateParam(input));
    }

    /**
     * 经纬度 城市Id 信息
     *
     * @param input 输入参数
     * @return String
     */
    private String buildCoordinateParam(Input input) {
        // String concatenation turns a null field into the text "null". Example: latitude "31.2",
        // longitude "121.5", cityId 2 gives
        // "&latitude=31.2&longitude=121.5&cityId=2".
        return "&latitude=" + input.mLatitude + "&longitude=" + input.mLongitude + "&cityId=" + input.cityId;
    }

}
