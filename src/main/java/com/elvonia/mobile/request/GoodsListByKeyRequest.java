/*
 * Searches goods with GET by an optional category and keyword, one page at a time. buildKeyQuery
 * builds the parameter string for setParams. The reply is parsed into the caller's responseClass,
 * where Response holds GoodsRecommendation items under cateList.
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
 * GoodsListByKeyRequest.java
 *
 * 产品列表的请求类
 */
public class GoodsListByKeyRequest extends BaseRequest {

    public static class Response implements UnmixData {
        public List<GoodsRecommendation> cateList;
    }

    public static class Input implements UnmixData {

        public int pageNum;
        public int pageSize;
        public String cateId;
        public String keywords;
    }

    /**
     * Construct a [GoodsListByKeyRequest]
     *
     * @param context         上下文
     * @param input           请求参数
     * @param responseClass  响应类型
     */
    public GoodsListByKeyRequest(Context context, Input input, Class responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.goods&act=goodsList";

        setResponseClass(responseClass);
        setParams(buildKeyQuery(input));
    }

    /**
     * cateId and keywords are added only when non-null and non-empty, while paging is always
     * added.
     */
    private String buildKeyQuery(Input input) {

        StringBuilder keyQueryBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(input.cateId)) {
            keyQueryBuilder.append("&cateId=");    // 分类
            keyQueryBuilder.append(input.cateId);        // 分类
        }

        if (!TextUtils.isEmpty(input.keywords)) {
            keyQueryBuilder.append("&keywords=");  // 关键词
            // Uri.encode percent-escapes the keyword, so spaces, "&" or non-ASCII text cannot
            // split the parameter string; cateId is appended as is. Example: keywords "red tea",
            // empty cateId, pageNum 1, pageSize 10 gives
            // "&keywords=red%20tea&pageNum=1&pageSize=10".
            keyQueryBuilder.append(Uri.encode(input.keywords));     //  关键词
        }

        // Paging is written even when both filters are empty, so the result is never an empty
        // string.
        keyQueryBuilder.append("&pageNum=");
        keyQueryBuilder.append(input.pageNum);

        keyQueryBuilder.append("&pageSize=");
        keyQueryBuilder.append(input.pageSize);

        return keyQueryBuilder.toString();
    }


}
