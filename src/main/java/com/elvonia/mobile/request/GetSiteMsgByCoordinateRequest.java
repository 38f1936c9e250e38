package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.StoreId;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

/**
 * GetSiteMsgByCoordinateRequest.java
 * <p/>
 * 根据经纬度得到站点信息的请求类
 */
public class GetSiteMsgByCoordinateRequest extends BaseRequest {

    /**
     * 根据经纬度得到站点信息的请求类参数实体
     */
    public static class Input implements UnmixData {
        /**
         * 经纬度
         */
        public String latitude;
        public String longitude;
        /**
         * 城市id
         */
        public String cityId;
    }

    /**
     * 创建Request的输入参数
     *
     * @return 请求参数实体
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * 通过经纬度得到站点信息的构造函数
     *
     * @param input          请求参数实体
     * @param context        上下文
     * @param responseClass 响应类型
     */
    public GetSiteMsgByCoordinateRequest(Input input, Context context, Class<StoreId> responseClass) {
        super(context);
        method = Method.GET;

        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myAddress&act=getSiteMsgByCoordinate";

        setResponseClass(responseClass);

        // The query has the same shape as in GetAddressByCoordinateRequest, but cityId is a String
        // here.
        setParams(buildSiteCoordinateParam(input));
    }

    /**
     * 经度 纬度 城市Id
     *
     * @param input 输入参数
     * @return String
     */
    private String buildSiteCoordinateParam(Input input) {
        // A null field is written as the text "null". Example:
        // latitude "30.5", longitude "114.3", cityId "5" gives
        // "&latitude=30.5&longitude=114.3&cityId=5".
        return "&latitude=" + input.latitude + "&longitude=" + input.longitude + "&cityId=" + input.cityId;
    }

}
