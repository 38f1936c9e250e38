/*
 * Sends requests straight through BaseRequest.send to the test server and checks what reaches the
 * callbacks. call captures whichever callback fires into an Answer, settles, and asserts the
 * callback was handed the very request sent. ok also demands code 200 and casts the result to the
 * caller's type. The tests cover failure on a dead domain and search text that must survive URL
 * encoding. A chain covers goods lists, floors, token, address search and editing, coupons, and
 * orders from commit to cancel.
 */
package com.elvonia.mobile;

import android.net.Uri;

import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.*;
import com.elvonia.mobile.request.*;
import com.elvonia.mobile.request.base.BaseRequest;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;

import org.junit.Test;

import static org.junit.Assert.*;

/** Requests reach the server and its answers reach the callbacks. */
public class NetworkLayerTest extends AppTestCase {

    /** What reached the callback: the request passed first, and the result or the refusal. */
    static class Answer {
        /**
         * Holds the callback's first argument, compared by identity with the request in call.
         */
        ApiError request;
        Object result;
        /**
         * 200 is written by the success callback itself; on failure it is the callback's
         * errorCode. message stays null on success.
         */
        int code;
        String message;
    }

    static Answer call(BaseRequest request) {
        // Final so the anonymous callback can fill it in.
        final Answer answer = new Answer();
        request.send(new ApiCallback<Object>() {
            @Override
            public void onSuccess(ApiError r, Object result) {
                answer.request = r;
                answer.code = 200;
                answer.result = result;
            }

            @Override
            public void onFailure(ApiError r, int errorCode, String errorMsg) {
                answer.request = r;
                answer.code = errorCode;
                answer.message = errorMsg;
            }
        });
        // Settling before the asserts gives the callbacks a chance to run. If neither ran, request
        // is still null and assertSame fails.
        settle();
        assertSame(request, answer.request);
        return answer;
    }

    @SuppressWarnings("unchecked")
    static <T> T ok(BaseRequest request) {
        Answer answer = call(request);
        // The failure text from the server becomes the assertion message, so a refused call shows
        // why.
        assertEquals(answer.message, 200, answer.code);
        // Unchecked cast: a wrong T only surfaces as a ClassCastException where the caller assigns
        // the result.
        return (T) answer.result;
    }

    @Test
    public void aDeadServerReachesOnFailureWithCodeAndMessage() {
        DomainData dead = new DomainData();
        dead.desc = "dead";
        dead.domain = "http://127.0.0.1:9";
        // The current domain is switched to one named dead on the loopback address. The cart
        // request must then fail with code -1 and a non-empty message.
        AppConfig.getInstance().setCurrentDomain(dead);
        Answer down = call(new CartRequest(null, Cart.class));
        assertEquals(-1, down.code);
        assertFalse(down.message.isEmpty());
    }

    @Test
    public void searchTextReachesTheServerWhole() {
        // The text holds '#', '&' and spaces, any of which would cut or split a query value if
        // left unencoded.
        String text = "1#楼 A&B";
        GoodsListByKeyRequest.Input byKey = new GoodsListByKeyRequest.Input();
        byKey.keywords = text;
        GoodsListRequest.Input all = new GoodsListRequest.Input();
        all.keywords = text;
        SearchAddressRequest.Input search = new SearchAddressRequest.Input();
        search.address = text;
        assertEquals(text, sentValue(new GoodsListByKeyRequest(null, byKey, GoodsListByKeyRequest.Response.class), "keywords"));
        assertEquals(text, sentValue(new GoodsListRequest(null, all, GoodsListRequest.Response.class), "keywords"));
        assertEquals(text, sentValue(new SearchAddressRequest(null, search, SearchAddInfoList.class), "address"));
    }

    private static String sentValue(BaseRequest request, String name) {
        // Only the built URL is read; nothing is sent. getQueryParameter decodes the value, so
        // equality proves it arrived whole.
        return Uri.parse(request.getUrl()).getQueryParameter(name);
    }

    @Test
    public void eachRequestThatNoScreenSendsGetsItsAnswerParsed() {
        GoodsListByKeyRequest.Input byKey = new GoodsListByKeyRequest.Input();
        byKey.keywords = "车厘子";
        byKey.pageNum = 1;
        byKey.pageSize = 10;
        GoodsListByKeyRequest.Response found = ok(new GoodsListByKeyRequest(null, byKey, GoodsListByKeyRequest.Response.class));
        // The keyword search's first goods in its first category is spec 2001.
        assertEquals("2001", found.cateList.get(0).goodsList.get(0).specId);
        GoodsListRequest.Input all = new GoodsListRequest.Input();
        all.cateId = "1";
        GoodsListRequest.Response inCategory = ok(new GoodsListRequest(null, all, GoodsListRequest.Response.class));
        assertFalse(inCategory.cateList.get(0).goodsList.isEmpty());
        OperationGoodsListRequest.Input floor = new OperationGoodsListRequest.Input();
        floor.type = "hot";
        OperationGoodsListRequest.Response hot = ok(new OperationGoodsListRequest(null, floor, OperationGoodsListRequest.Response.class));
        assertEquals("热销推荐", hot.louList.get(0).operationInfo.title);
        TokenRequest.Input token = TokenRequest.createInput();
        token.token = AccountManager.getSessionToken();
        token.openId = AccountManager.getDeviceInfo().getOpenId();
        // The token request echoes the session token and device openId and must succeed.
        assertNotNull(ok(new TokenRequest(token, null, HttpCode.class)));
        SearchAddressRequest.Input search = new SearchAddressRequest.Input();
        // the request's own cityId wins over the current city's (a common parameter)
        search.cityId = 2;
        search.address = "广场";
        SearchAddInfoList places = ok(new SearchAddressRequest(null, search, SearchAddInfoList.class));
        // In city 2 only one place matches 广场.
        assertEquals(1, places.addressList.size());
        assertEquals("天一广场", places.addressList.get(0).address);

        // The address, coupon, cart and order requests below run logged in.
        login("qq-1001");
        AddAddressRequest.Input address = AddAddressRequest.newInput();
        address.consignee = "张三";
        address.mobile = "13800000001";
        address.address = "西湖文化广场";
        address.latitude = "30.28";
        address.longitude = "120.16";
        address.cityId = 1;
        AddAddressRequsetResponse added = ok(new AddAddressRequest(address, null, AddAddressRequsetResponse.class));
        EditAddressRequset.Input edit = EditAddressRequset.newInput();
        // The edit and delete target the address just added, by its returned id.
        edit.addressId = added.addressId;
        edit.consignee = "张三";
        edit.mobile = "13800000001";
        edit.address = "西湖文化广场2号";
        edit.latitude = "30.28";
        edit.longitude = "120.16";
        edit.cityId = 1;
        ok(new EditAddressRequset(edit, null, HttpCode.class));
        DelAddressRequest.Input del = DelAddressRequest.newInput();
        del.addressId = added.addressId;
        ok(new DelAddressRequest(del, null, HttpCode.class));
        AddressList left = ok(new AddressListRequest(null, AddressList.class));
        // The deleted address must be absent from every entry of the remaining list.
        for (AddressInfo info : left.addressList) {
            assertNotEquals(added.addressId, info.addressId);
        }

        CouponListRequest.Input coupons = CouponListRequest.newInput();
        coupons.type = 1;
        int before = ((CouponList) ok(new CouponListRequest(coupons, null, CouponList.class))).couponList.size();
        CouponActiveRequest.Input code = CouponActiveRequest.newInput();
        code.commoncode = "NEW2024";
        ok(new CouponActiveRequest(code, null, String.class));
        // Activating the code must add exactly one coupon to the type-1 list.
        assertEquals(before + 1, ((CouponList) ok(new CouponListRequest(coupons, null, CouponList.class))).couponList.size());

        AddGoodsCartRequest.Input goods = AddGoodsCartRequest.newInput();
        goods.specId = "2004";
        goods.num = 1;
        goods.storeId = "101";
        ok(new AddGoodsCartRequest(goods, null, AddGoodsCartRequest.Response.class));
        CommitOrderRequest.Input order = CommitOrderRequest.newInput();
        order.addressId = 1;
        order.storeId = "101";
        // This order number drives the detail, shipping, share and cancel requests that follow.
        String orderSn = ((CommitOrderRequest.Result) ok(new CommitOrderRequest(order, null, CommitOrderRequest.Result.class))).orderSnMain;
        OrderDetailRequest.Input detail = OrderDetailRequest.createInput();
        detail.orderSnMain = orderSn;
        assertEquals(orderSn, ((OrderList) ok(new OrderDetailRequest(detail, null, OrderList.class))).orderList.get(0).base.orderSnMain);
        GetShippingInfoRequest.Input shipping = GetShippingInfoRequest.newInput();
        shipping.taoOrderSn = orderSn;
        assertNotNull(((ShippingInfoList) ok(new GetShippingInfoRequest(shipping, null, ShippingInfoList.class))).shippingList);
        OrderShareInfoRequest.Input share = new OrderShareInfoRequest.Input();
        share.orderId = orderSn;
        assertNotNull(((OrderShareInfoRequest.Response) ok(new OrderShareInfoRequest(null, share))).share);
        CancelOrderRequest.Input cancel = new CancelOrderRequest.Input();
        // CancelOrderRequest takes the order number as a long, so a non-numeric number would throw
        // NumberFormatException here.
        cancel.orderSnMain = Long.parseLong(orderSn);
        ok(new CancelOrderRequest(cancel, null, String.class));
        OrderListRequest.Input list = new OrderListRequest.Input();
        list.page = 1;
        list.flag = 4;
        OrderList cancelled = ok(new OrderListRequest(null, list, OrderList.class));
        // The list fetched with flag 4 must start with the order just cancelled.
        assertEquals(orderSn, cancelled.orderList.get(0).base.orderSnMain);
    }
}
