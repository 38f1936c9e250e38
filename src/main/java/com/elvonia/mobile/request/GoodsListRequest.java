/*
 * Fetches goods with GET, filtered by an optional category and keyword, with no paging.
 * buildListQuery builds the parameter string for setParams. The reply is parsed into the caller's
 * responseClass, where Response holds GoodsRecommendation items under cateList.
 */
package com.elvonia.mobile.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.GoodsRecommendation;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import java.util.List;

/**
 * GoodsListRequest.java
 *
 * 产品列表的请求类
 */
public class GoodsListRequest extends BaseRequest {

    public static class Response implements UnmixData {
        public List<GoodsRecommendation> cateList;
    }

    public static class Input implements UnmixData {

        public String cateId;
        public String keywords;
    }

    /**
     * Construct a [GoodsListRequest]
     *
     * @param context        上下文
     * @param input          请求参数实体
     * @param responseClass  响应类型
     */
    public GoodsListRequest(Context context, Input input, Class responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.goods&act=getAllGoods";

        setResponseClass(responseClass);
        setParams(buildListQuery(input));
    }

    /**
     * Each filter is added only when neither null nor empty, and only the keyword goes through
     * Uri.encode. With both filters empty the result is "", so setParams receives an empty string.
     * Example: cateId "2", keywords "milk" gives "&cateId=2&keywords=milk".
     */
    private String buildListQuery(Input input) {

        StringBuilder listQueryBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(input.cateId)) {
            listQueryBuilder.append("&cateId=");    // 分类
            listQueryBuilder.append(input.cateId);        // 分类
        }

        if (!TextUtils.isEmpty(input.keywords)) {
            listQueryBuilder.append("&keywords=");  // 关键词
            listQueryBuilder.append(Uri.encode(input.keywords));     //  关键词
        }


        return listQueryBuilder.toString();
    }


}
