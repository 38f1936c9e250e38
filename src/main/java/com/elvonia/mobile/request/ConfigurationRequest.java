/*
 * Creates a GET request for the configure action. The whole query is fixed in the URL, so
 * setParams is never called. Replies parse into the Configuration class passed in by the caller.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.request.base.BaseRequest;

public class ConfigurationRequest extends BaseRequest {

    public static class Placeholder {

    }

    public ConfigurationRequest(Context context, Placeholder placeholder, Class<Configuration> responseClass) {
        super(context);

        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.configure&act=configure";
        setResponseClass(responseClass);
    }

}
