/*
 * Builds a GET request for the shopping cart that sends no extra parameters, with replies parsed
 * into the class the caller supplies.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.Cart;
import com.elvonia.mobile.request.base.BaseRequest;

public class CartRequest extends BaseRequest {

    public CartRequest(Context context, Class<Cart> responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.shopping&act=shoppingCart";
        setResponseClass(responseClass);
    }
}
