package com.elvonia.mobile.common;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.data.Order;
import com.elvonia.mobile.data.OrderList;
import com.elvonia.mobile.request.OrderListRequest;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The user's unpaid orders, counted for the 个人中心 badge.
 */
public class OrderHelper {

    /** 一次取回的待付款订单数 */
    private static final int PAGE_SIZE = 100;

    private static final Set<String> unpaidOrders = new LinkedHashSet<>();
    private static OrderListRequest request;

    /**
     * Counts the unpaid orders again (only while logged in), then updates the 个人中心 badge.
     */
    public static void refresh() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (!AccountManager.isLoggedIn()) {
            unpaidOrders.clear();
            MainActivity.updateBadge(4, 0);
            return;
        }
        OrderListRequest.Input input = new OrderListRequest.Input();
        input.page = 1;
        input.page_per = PAGE_SIZE;
        input.flag = OrderListRequest.STATUS_2;
        request = new OrderListRequest(LKApplication.getInstance(), input, OrderList.class);
        request.send(new ApiCallback<OrderList>() {
            @Override
            public void onSuccess(ApiError error, OrderList result) {
                request = null;
                unpaidOrders.clear();
                if (result != null && result.orderList != null) {
                    for (Order order : result.orderList) {
                        if (order != null && order.base != null && order.base.orderSnMain != null) {
                            unpaidOrders.add(order.base.orderSnMain);
                        }
                    }
                }
                MainActivity.updateBadge(4, getCount());
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                request = null;
            }
        });
    }

    public static int getCount() {
        return unpaidOrders.size();
    }

    /**
     * Forgets one order, e.g. after its payment ended.
     */
    public static void clearOrder(String orderSn) {
        unpaidOrders.remove(orderSn);
    }
}
