/*
 * Builds a GET request for the default indexList action, with replies parsed into HomeIndex.
 * Callers obtain a Placeholder from createPlaceholder and pass it in first, ahead of the Context.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.HomeIndex;
import com.elvonia.mobile.request.base.BaseRequest;

public class HomeIndexRequest extends BaseRequest {

    public static class Placeholder {
    }

    /**
     * Returns a new, field-less Placeholder on each call.
     */
    public static Placeholder createPlaceholder() {
        return new Placeholder();
    }

    public HomeIndexRequest(Placeholder placeholder, Context context, Class<HomeIndex> responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.default&act=indexList";
        setResponseClass(responseClass);
    }

}
