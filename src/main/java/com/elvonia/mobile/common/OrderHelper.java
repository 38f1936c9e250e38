/*
 * Tracks the numbers of unpaid orders in shared preferences and sends their count to the main
 * screen's badge at index 4. refresh cancels any request in flight. When logged out it clears the
 * set; otherwise it fetches the first page of unpaid orders and replaces the stored set with their
 * main order numbers. getCount and clearOrder read and rewrite the same stored set.
 */
package com.elvonia.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.data.Order;
import com.elvonia.mobile.data.OrderList;
import com.elvonia.mobile.request.OrderListRequest;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The user's unpaid orders, counted for the 个人中心 badge. Kept in the preferences, so a new
 * process shows the badge at its start.
 */
public class OrderHelper {

    /** 一次取回的待付款订单数 */
    private static final int PAGE_SIZE = 100;

    private static final String PREFS_NAME = "com.elvonia.mobile.common.OrderHelper";
    private static final String KEY_UNPAID = "unpaidOrders";

    /**
     * The one request in flight. refresh cancels it before starting another, so only the latest
     * reply updates the badge.
     */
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
            save(Collections.<String>emptySet());
            MainActivity.updateBadge(4, 0);
            return;
        }
        OrderListRequest.Input input = new OrderListRequest.Input();
        input.page = 1;
        // Only this first page is read, so at most 100 unpaid orders are counted.
        input.page_per = PAGE_SIZE;
        input.flag = OrderListRequest.STATUS_UNPAID;
        request = new OrderListRequest(LKApplication.getInstance(), input, OrderList.class);
        request.send(new ApiCallback<OrderList>() {
            @Override
            public void onSuccess(ApiError error, OrderList result) {
                request = null;
                // A LinkedHashSet drops duplicate order numbers and keeps the server's order.
                // Orders without a main number are skipped.
                Set<String> unpaidOrders = new LinkedHashSet<>();
                if (result != null && result.orderList != null) {
                    for (Order order : result.orderList) {
                        if (order != null && order.base != null && order.base.orderSnMain != null) {
                            unpaidOrders.add(order.base.orderSnMain);
                        }
                    }
                }
                save(unpaidOrders);
                MainActivity.updateBadge(4, getCount());
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                // On failure the stored set and the badge stay as they were.
                request = null;
            }
        });
    }

    private static SharedPreferences prefs() {
        return LKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Set<String> load() {
        // Copied into a new set because the set that getStringSet returns must not be modified.
        return new LinkedHashSet<>(prefs().getStringSet(KEY_UNPAID, Collections.<String>emptySet()));
    }

    private static void save(Set<String> unpaidOrders) {
        prefs().edit().putStringSet(KEY_UNPAID, unpaidOrders).apply();
    }

    public static int getCount() {
        return load().size();
    }

    /**
     * Forgets one order, e.g. after its payment ended.
     */
    public static void clearOrder(String orderSn) {
        Set<String> unpaidOrders = load();
        // The badge is not updated here; it changes on the next refresh.
        unpaidOrders.remove(orderSn);
        save(unpaidOrders);
    }
}
