/*
 * Requests the activities tied to one product and spec, with GET on an /api/v1 path. The reply is
 * parsed into the caller's responseClass, with Response holding a list of Activities.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.Activities;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import java.util.List;

public class GoodsActivityDetailRequest extends BaseRequest {

    public static class Response implements UnmixData {

        public List<Activities> activities;
    }


    public static class Input implements UnmixData {
        public int aId;
        public int specId;
    }

    public GoodsActivityDetailRequest(Context context, Input input, Class responseClass) {

        super(context);

        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/api/v1/goods/activity";
        setResponseClass(responseClass);

        setParams(buildActivityParam(input));
    }

    private String buildActivityParam(Input input) {

        // Unlike most parameter strings here, this one has no leading "&". Example: aId 7, specId
        // 2 gives "aId=7&specId=2".
        return "aId=" + input.aId + "&specId=" + input.specId;
    }


}
