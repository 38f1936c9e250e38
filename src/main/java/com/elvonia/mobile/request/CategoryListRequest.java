package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.Category;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import java.util.List;

/**
 * CategoryListRequest.java
 *
 * 类别列表请求类
 */
public class CategoryListRequest extends BaseRequest {

    /**
     * 类别列表请求响应类
     */
    public static class Response implements UnmixData {
        /**
         * 所有分类的列表
         */
        public List<Category> cateList;
    }

    /**
     * Marker that trick to deliver instance of [Response]
     */
    public static class CategoryListMarker {
    }

    /**
     * Construct a [CategoryListRequest]
     *
     * @param context          context
     * @param responseMarker   responseMarker
     * @param responseClass  response class
     */
    public CategoryListRequest(Context context, CategoryListMarker responseMarker, Class responseClass) {
        // No method and no parameters are set here, so the request keeps whatever BaseRequest sets
        // for both.
        super(context);
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.configure&act=cateList";

        // The parsed response type comes from responseClass.
        setResponseClass(responseClass);
    }

}
