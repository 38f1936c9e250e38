/*
 * Fetches the details of one product spec with GET. buildDetailParam writes goodsId and specId
 * into the parameter string given to setParams, and the reply is parsed as GoodsDetails.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.GoodsDetails;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

/**
 * GoodsDetailRequest.java
 *
 * 产品详情的请求类
 */
public class GoodsDetailRequest extends BaseRequest {

    /**
     * 产品详情请求参数类
     */
    public static class Input implements UnmixData {

        public String goodsId;
        public String specId;

    }

    /**
     * 产品详情的构造函数
     *
     * @param context         上下文
     * @param input           请求参数
     * @param responseClass  响应类型
     */
    public GoodsDetailRequest(Context context, Input input, Class<GoodsDetails> responseClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.goods&act=goodsContent";

        setResponseClass(responseClass);
        setParams(buildDetailParam(input));
    }

    private String buildDetailParam(Input input) {

        // Both ids are always written, with no leading "&" and no URL encoding, and a null id
        // becomes "null". Example: goodsId "55", specId "8" gives "goodsId=55&specId=8".
        StringBuilder detailQueryBuilder = new StringBuilder();

        detailQueryBuilder.append("goodsId=");  // 查询此产品Id的详情

        detailQueryBuilder.append(input.goodsId);

        detailQueryBuilder.append("&specId=");

        detailQueryBuilder.append(input.specId);

        return detailQueryBuilder.toString();
    }
}
