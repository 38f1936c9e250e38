/*
 * Requests one page of the store list with GET. buildPageParam turns the page number and size into
 * a parameter string for setParams. The reply is parsed into the responseClass the caller passes,
 * with Response holding the list of stores.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.LJStore;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import java.util.List;

/**
 * GetStoreListRequest.java
 *
 * 得到商铺的列表的请求类
 */
public class GetStoreListRequest extends BaseRequest {

    public static class Response implements UnmixData {
        public List<LJStore> lists;

    }

    public static class Input implements UnmixData {
        public int pageNum;
        public int pageSize;
    }

    /**
     * 构造函数
     *
     * @param context        上下文
     * @param input          请求参数
     * @param responseClass 响应类型
     */
    public GetStoreListRequest(Context context, Input input, Class responseClass) {
        super(context);
        method = Method.GET;
        // No getCommonParams() suffix is added to this URL.
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.goods&act=getStores";

        setResponseClass(responseClass);

        setParams(buildPageParam(input));
    }

    /**
     * 页数 页面大小
     *
     * @param input 请求参数
     * @return String
     */
    private String buildPageParam(Input input) {

        // Both values are always written, including zeros. Example: pageNum 2, pageSize 10 gives
        // "&pageNum=2&pageSize=10".
        StringBuilder listQueryBuilder = new StringBuilder();

        listQueryBuilder.append("&pageNum=");
        listQueryBuilder.append(input.pageNum);        // 页码

        listQueryBuilder.append("&pageSize=");
        listQueryBuilder.append(input.pageSize);     //  页大小


        return listQueryBuilder.toString();
    }

}
