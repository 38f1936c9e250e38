package com.elvonia.mobile.urlscheme;

import android.os.Parcelable;

import com.elvonia.mobile.data.CartOrderMsg;

public class Routes {
    public static BaseIntent openUrl(String url) {
        return new BaseIntent(url);
    }

    public static BaseIntent mainTab(int index) {
        // The tab index goes into an extra, which MainIntent.getTabIndex reads before any query
        // parameter.
        return new MainIntent("ljpz://main").setTabIndex(index);
    }

    public static BaseIntent cartDetail() {
        return new BaseIntent("ljpz://cartdetail");
    }

    public static WebIntent webPage() {
        return new WebIntent("ljpz://web");
    }

    public static BaseIntent manageAddress() {
        return new BaseIntent("ljpz://manageraddress");
    }

    public static BaseIntent loginWeb() {
        return new BaseIntent("ljpz://loginweb");
    }

    public static OrderDetailIntent orderDetail() {
        return new OrderDetailIntent("ljpz://orderdetail");
    }

    public static BaseIntent searchGoodsList() {
        return new BaseIntent("ljpz://searchgoodslist");
    }

    public static BaseIntent goodsDetailCart() {
        return new BaseIntent("ljpz://goodsdetailcart");
    }

    public static BaseIntent searchGoodsByKeyword(String keyword) {
        // The keyword is joined into the query as given, so a null keyword becomes the text null.
        return new BaseIntent("ljpz://searchgoodslist?keyword=" + keyword);
    }

    public static BaseIntent categoryGoodsList() {
        return new BaseIntent("ljpz://categorygoodslist");
    }

    public static BaseIntent categoryGoodsListById(long categoryId, String categoryName) {
        return new BaseIntent("ljpz://categorygoodslist?id=" + categoryId + "&name=" + categoryName);
    }

    public static BaseIntent operationGoodsList(String title, String type) {
        return new BaseIntent("ljpz://operationgoodslist?title=" + title + "&type=" + type);
    }

    public static PayOrderIntent payOrderById(String orderId) {
        // Both pay order routes share one URI and differ only in the extra they set.
        return new PayOrderIntent("ljpz://payorder").setOrderId(orderId);
    }

    public static PayOrderIntent payOrderByMsg(CartOrderMsg msg) {
        return new PayOrderIntent("ljpz://payorder").setCartOrderMsg(msg);
    }

    public static AddressIntent addAddress() {
        return new AddressIntent("ljpz://addaddress");
    }

    public static BaseIntent addressList() {
        return new BaseIntent("ljpz://address");
    }

    public static FlagIntent chooseAddressFromCart() {
        // The flag setter returns the same FlagIntent, so callers can chain setFlag on the result.
        return new FlagIntent("ljpz://cartchooseaddress");
    }

    public static BaseIntent goodsDetailBySpec(String goodsId, String specId) {
        // The ids travel in the query under id and specid, not in the goodsId and specId extras
        // that GoodsIntent uses.
        return new BaseIntent("ljpz://goodsdetail?id=" + goodsId + "&specid=" + specId);
    }

    public static BaseIntent combination(int id) {
        return new BaseIntent("ljpz://combination?aid=" + id);
    }

    public static OrderListIntent orderList() {
        return new OrderListIntent("ljpz://order");
    }

    public static BaseIntent settings() {
        return new BaseIntent("ljpz://set");
    }

    public static BaseIntent aboutUs() {
        return new BaseIntent("ljpz://aboutour");
    }

    public static PaySuccessIntent paySuccess() {
        return new PaySuccessIntent("ljpz://paysuccess");
    }

    public static BaseIntent couponList(int couponId, Parcelable couponList, int usable) {
        // CouponListIntent builds its own URI, so no route string is given here.
        return new CouponListIntent(couponId, couponList, usable);
    }

    public static ShippingIntent shippingDetail() {
        return new ShippingIntent("ljpz://shippingdetail");
    }

    public static RegionIntent detailAddress() {
        return new RegionIntent("ljpz://detailaddress");
    }

    public static PasswordIntent modifyPassword() {
        return new PasswordIntent("ljpz://modifypassword");
    }

    public static BaseIntent myWallet(Parcelable couponList) {
        return new WalletIntent(couponList);
    }

    public static CityIntent chooseAddress() {
        return new CityIntent("ljpz://chooseaddress");
    }

    public static StoreIntent storeGoodsList() {
        // The store id is added afterwards through setStoreId, which skips empty ids.
        return new StoreIntent("ljpz://storegoodslist");
    }

    public static BaseIntent chooseCity() {
        return new BaseIntent("ljpz://choosecity");
    }

    public static BaseIntent fakeInvoice() {
        return new BaseIntent("ljpz://faketoture");
    }

    public static SafeAccountIntent safeAndAccount() {
        return new SafeAccountIntent("ljpz://safeandaccount");
    }

    public static BaseIntent debug() {
        return new BaseIntent("ljpz://debug");
    }
}
