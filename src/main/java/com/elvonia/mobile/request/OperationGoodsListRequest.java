/*
 * Fetches a goods list from the operation goodslist action by GET, with an optional type filter.
 * The constructor turns its Input into a query fragment through buildQuery and hands that to
 * setParams. Response describes the expected reply as a list of GoodsRecommendation. Because
 * responseClass is a raw Class, any reply type is accepted.
 */
package com.elvonia.mobile.request;

import android.content.Context;
import android.text.TextUtils;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.GoodsRecommendation;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import java.util.List;

public class OperationGoodsListRequest extends BaseRequest {

    public OperationGoodsListRequest(Context context, Input input, Class responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.operation&act=goodslist";
        setResponseClass(responseClass);
        setParams(buildQuery(input));
    }

    /**
     * A null input throws NullPointerException here, because input.type is read without a check.
     */
    private String buildQuery(Input input) {
        StringBuilder sb = new StringBuilder();
        // A null or empty type sends no filter at all; type "hot" gives "&type=hot".
        if (!TextUtils.isEmpty(input.type)) {
            sb.append("&type=").append(input.type);
        }
        return sb.toString();
    }

    public static class Input implements UnmixData {
        public String type;
    }

    public static class Response implements UnmixData {
        public List<GoodsRecommendation> louList;
    }
}
