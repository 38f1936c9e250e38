/*
 * Fetches one page of a store's goods with a GET request. buildGoodsQuery turns the Input into a
 * parameter string passed to setParams. The raw Class parameter lets the caller pick the parsed
 * type; Response pairs goods info with operation info.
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
 * GetStoreGoodsRequest.java
 *
 * 得到商店内的商品的请求类
 */
public class GetStoreGoodsRequest extends BaseRequest {

    public static class Response implements UnmixData {

        public GoodsInfo goodsInfo;

        public Operation operationInfo;


    }

    public static class Input implements UnmixData {
        /**
         * 产品类型
         */
        public String cateId;
        /**
         * 商城子类别Id
         */
        public String subCateId;
        /**
         * 2、显示商城子类别下的产品
         */
        public String showSubCatelist;
        /**
         * 商店Id
         */
        public String shopId;
        /**
         * 页码
         */
        public int pageNum;
        /**
         * 页大小
         */
        public int pageSize;

    }

    /**
     * 创建GetStoreGoodsRequest的实例
     *
     * @param context         上下文
     * @param input           请求参数实体
     * @param responseClass  响应类型
     */
    public GetStoreGoodsRequest(Context context, Input input, Class responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.goods&act=goodsListByStoreId";

        setResponseClass(responseClass);

        setParams(buildGoodsQuery(input));

    }

    /**
     * The three category filters are optional and are appended only when TextUtils.isEmpty is
     * false, meaning neither null nor "". shopId, pageNum and pageSize are always appended.
     * Example: cateId "3", subCateId "", showSubCatelist null, shopId "9", pageNum 1, pageSize 20
     * gives "&cateId=3&shopId=9&pageNum=1&pageSize=20".
     */
    private String buildGoodsQuery(Input input) {

        StringBuilder goodsQueryBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(input.cateId)) {
            goodsQueryBuilder.append("&cateId=");
            goodsQueryBuilder.append(input.cateId);        // 分类
        }

        if (!TextUtils.isEmpty(input.subCateId)) {
            goodsQueryBuilder.append("&subCateId=");
            goodsQueryBuilder.append(input.subCateId);     //  子分类
        }

        if (!TextUtils.isEmpty(input.showSubCatelist)) {
            goodsQueryBuilder.append("&showSubCatelist=");
            goodsQueryBuilder.append(input.showSubCatelist);// 拉取子分类数据
        }

        // shopId is not checked for emptiness, so a null shopId is written as "null". All values
        // are appended without URL encoding.
        goodsQueryBuilder.append("&shopId=");
        goodsQueryBuilder.append(input.shopId);             // 商店Id


        goodsQueryBuilder.append("&pageNum=");
        goodsQueryBuilder.append(input.pageNum);

        goodsQueryBuilder.append("&pageSize=");
        goodsQueryBuilder.append(input.pageSize);

        return goodsQueryBuilder.toString();
    }

}
