/*
 * Asks for one page of orders by GET from the myCenter orderList action. The constructor turns
 * Input's page, page size and flag into query text with buildQuery, passes it to setParams, and
 * expects OrderList replies.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.OrderList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

public class OrderListRequest extends BaseRequest {

    public static final int STATUS_1 = 1;
    public static final int STATUS_UNPAID = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;

    public OrderListRequest(Context context, Input input, Class<OrderList> responseClass) {
        super(context);
        this.method = Method.GET;
        this.url = AppConfig.getInstance().getBaseUrl() +"/index.php?app=api.myCenter&act=orderList";
        setResponseClass(responseClass);
        setParams(buildQuery(input));
    }

    /**
     * All three keys are always present, and unset ints go as 0. For example, page 2, flag 1 and
     * page_per 20 give "&pageNum=2&flag=1&pageSize=20".
     */
    private String buildQuery(Input input) {
        return "&pageNum=" + input.page + "&flag=" + input.flag
                + "&pageSize=" + input.page_per;
    }

    public static class Input implements UnmixData {
        public int page;
        public int page_per;
        public int flag;
    }
}
