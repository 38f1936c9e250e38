package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.StoreId;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

/**
 * GetStoreIdRequest.java
 *
 * 获得商家id的请求类
 */
public class GetStoreIdRequest extends BaseRequest {

    /**
     * 获得商家id请求类参数实体
     */
    public static class Input implements UnmixData {
        public long addressId;

    }

    /**
     * Request's parameters
     */
    public static Input newInput() {
        return new Input();
    }

    /**
     * Construct a [GetStoreIdRequest]
     *
     * @param input            request parameters
     * @param context          context
     * @param responseClass   responseClass
     */
    public GetStoreIdRequest(Input input, Context context, Class<StoreId> responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myAddress&act=getSiteMsg";

        setResponseClass(responseClass);

        // The address id is the only query parameter.
        setParams(buildAddressParam(input));
    }

    /**
     * 地址Id
     *
     * @param input 请求参数实体
     * @return String地址id
     */
    private String buildAddressParam(Input input) {

        // addressId is a long and is always written, so an unset Input sends "&addressId=0".
        // Example: 42 gives "&addressId=42".
        return "&addressId=" + input.addressId;
    }

}
