/*
 * Fetches one page of goods in a category for a grid. buildGridQuery turns the Input into a
 * parameter string for setParams. The reply is parsed into the caller's responseClass, with
 * Response pairing goods info and operation info.
 */
package com.elvonia.mobile.request;

import android.content.Context;
import android.text.TextUtils;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.GoodsInfo;
import com.elvonia.mobile.data.Operation;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

/**
 * GoodsGridRequest.java
 *
 * 产品网格的请求类
 */
public class GoodsGridRequest extends BaseRequest {
    public static class Response implements UnmixData {

        public GoodsInfo goodsInfo;

        public Operation operationInfo;
    }

    public static class Input implements UnmixData {

        public int pageNum;
        public int pageSize;
        public String cateId;
        public String subCateId;
        public String showSubCatelist;
    }

    /**
     * Construct a [GoodsGridRequest]
     *
     * @param context         上下文
     * @param input           请求参数实体
     * @param responseClass  响应类型
     */
    public GoodsGridRequest(Context context, Input input, Class responseClass) {
        // method is not assigned here, so the request keeps whatever value BaseRequest gives it.
        // The other goods list requests in this package set GET explicitly.
        super(context);
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.goods&act=goodsListByCateId";

        setResponseClass(responseClass);
        setParams(buildGridQuery(input));
    }


    /**
     * The three category fields are added only when neither null nor empty, and they are not
     * URL-encoded; paging is always added. Example: cateId "4", subCateId "12", showSubCatelist
     * "", pageNum 1, pageSize 20 gives "&cateId=4&subCateId=12&pageNum=1&pageSize=20".
     */
    private String buildGridQuery(Input input) {

        StringBuilder gridQueryBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(input.cateId)) {
            gridQueryBuilder.append("&cateId=");    // 分类
            gridQueryBuilder.append(input.cateId);        // 分类
        }

        if (!TextUtils.isEmpty(input.subCateId)) {
            gridQueryBuilder.append("&subCateId=");  // 子分类
            gridQueryBuilder.append(input.subCateId);     //  子分类
        }

        if (!TextUtils.isEmpty(input.showSubCatelist)) {
            gridQueryBuilder.append("&showSubCatelist=");
            gridQueryBuilder.append(input.showSubCatelist);     //  显示子类别
        }

        gridQueryBuilder.append("&pageNum=");
        gridQueryBuilder.append(input.pageNum);

        gridQueryBuilder.append("&pageSize=");
        gridQueryBuilder.append(input.pageSize);

        return gridQueryBuilder.toString();
    }
}
