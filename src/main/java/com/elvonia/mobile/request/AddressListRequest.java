/*
 * Sets up a GET request for the address list, using the configured base URL plus a fixed query
 * string, with replies parsed into the class the caller passes.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.AddressList;
import com.elvonia.mobile.request.base.BaseRequest;

public class AddressListRequest extends BaseRequest {

    public AddressListRequest(Context context, Class<AddressList> responseInfoClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myAddress&act=addressList";
        setResponseClass(responseInfoClass);
    }
}
