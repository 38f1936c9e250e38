/*
 * Runs checkout end to end. checkout() logs in, puts one item into the cart on the server, opens
 * the main screen's cart tab, taps 去结算 and opens the PayOrder screen that tap started. submit()
 * then picks a payment method, presses 提交 and waits for the pay page to finish. A receiver
 * registered in checkout() collects the order_update broadcasts in orderUpdates, and orders(flag)
 * reads the server's order list afterwards to check the order's state.
 */
package com.elvonia.mobile.business;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TabHost;

import com.alipay.sdk.app.PayTask;
import com.elvonia.mobile.AppTestCase;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.data.Order;
import com.elvonia.mobile.data.OrderList;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.OrderListRequest;
import com.elvonia.mobile.urlscheme.OrderListIntent;
import com.elvonia.mobile.urlscheme.PaySuccessIntent;
import com.elvonia.mobile.widget.CheckboxItem;
import com.ljpz.store.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** From the cart's 去结算 through PayOrderActivity to payment, against the stub server. */
public class CheckoutTest extends AppTestCase {

    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> orderUpdates = new ArrayList<>();

    @Test
    public void cashOnDeliverySettlesTheOrder() {
        Activity pay = checkout();
        assertEquals("返回 | 结算付款 | 满30减5元 | 邻币 | ¥5 | 微信支付 | 支付宝支付 | 货到付款 | 智利车厘子 | x1 | ￥35.9 | ¥35.9 | 提交",
                screenText(pay));
        submit(pay, R.id.item_cash_on_delivery);
        // Cash on delivery needs no payment, so the app goes straight to the order list, opened on
        // type 1, and the server lists the order under flag 3.
        assertEquals(1, new OrderListIntent(started(pay)).getOrderType());
        Order.Base order = orders(3).orderList.get(0).base; // awaiting delivery
        assertEquals("货到付款 货到付款", order.state + " " + order.payType);
    }

    @Test
    public void unpaidAlipayEndsAtTheOrderList() {
        Activity pay = checkout();
        submit(pay, R.id.item_ali_pay);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals("ljpz://order", started(pay).getDataString());
        assertEquals("[com.elvonia.merchant.order_update]", orderUpdates.toString());
        assertEquals("待付款", orders(2).orderList.get(0).base.state);
    }

    @Test
    public void paidAlipayEndsAtPaySuccess() {
        Activity pay = checkout();
        // Set before submit: pay(..) reads and clears it in one step, so only this payment reports
        // 9000.
        PayTask.setResult("9000");
        submit(pay, R.id.item_ali_pay);
        Intent success = started(pay);
        assertEquals("ljpz://paysuccess", success.getDataString());
        assertEquals(orders(2).orderList.get(0).base.orderSnMain, new PaySuccessIntent(success).getOrderId());
        assertEquals("[com.elvonia.merchant.order_update]", orderUpdates.toString());
    }

    @Test
    public void checkoutRefusesWithoutPaymentMethodOrLogin() {
        Activity pay = checkout();
        ((CheckboxItem) pay.findViewById(R.id.item_ali_pay)).setChecked(false);
        // item_ali_pay starts checked, so unchecking it leaves no method: submit only toasts,
        // starts nothing and creates no order (flag 1 count stays 0).
        pay.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(started(pay));
        assertEquals(0, orders(1).orderCount);

        AccountManager.logout();
        Activity loggedOut = open("ljpz://payorder?orderId=1");
        assertEquals("ljpz://loginweb", started(loggedOut).getDataString());
    }

    /** Signs in, puts 车厘子 in the cart and opens checkout from the cart's 去结算. */
    private Activity checkout() {
        login("qq-1001");
        AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
        input.specId = "2001";
        input.num = 1;
        // The item is added on the server before the main screen opens, so the cart tab loads it.
        answer(new AddGoodsCartRequest(input, null, AddGoodsCartRequest.Response.class));
        setLocation(SERVED);
        Activity main = open("ljpz://main");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Tab 3 is the cart; settle() comes before tapping 去结算 so the cart has loaded.
        settle();
        main.findViewById(R.id.cart_checkout).performClick();
        // Registered only after the cart tap, so only broadcasts from the pay page onwards are
        // recorded; the receiver stays registered for the rest of the test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                orderUpdates.add(intent.getAction());
            }
        }, new IntentFilter("com.elvonia.merchant.order_update"));
        return open(started(main));
    }

    /** Chooses the payment method and submits; the Alipay stand-in answers on its own thread. */
    private static void submit(Activity pay, int method) {
        pay.findViewById(method).performClick();
        pay.findViewById(R.id.submit).performClick();
        // The pay answer comes on another thread, so a single settle() may come too early; the
        // loop settles up to 50 times and stops as soon as the page finishes. If the page never
        // finishes, the loop just ends and the test's assertions report the failure.
        for (int i = 0; i < 50 && !pay.isFinishing(); i++) {
            settle();
        }
    }

    /**
     * Page 1, ten per page, of the logged-in user's orders under the given flag; in these tests
     * flag 2 holds the 待付款 order and flag 3 the cash-on-delivery one.
     */
    private static OrderList orders(int flag) {
        OrderListRequest.Input input = new OrderListRequest.Input();
        input.page = 1;
        input.page_per = 10;
        input.flag = flag;
        return answer(new OrderListRequest(null, input, OrderList.class));
    }
}
