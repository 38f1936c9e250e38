/*
 * Shopping cart screen. A local broadcast receiver, alive from onCreate to onDestroy, reloads the
 * cart on store, login, logout and order events, or clears it when logged out. loadCart fetches
 * the cart and flattens each package's plain and activity goods into rows, which CartAdapter
 * shows. Changing a count or deleting goes through changeCount or deleteGoods, then onCartChanged
 * records the new count, broadcasts GOODS_UPDATE and reloads, so the total always comes from the
 * server. Checkout builds a CartOrderMsg from the store, address, city and first shipping slots
 * and opens the pay route.
 */
package com.elvonia.mobile.business.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ljpz.store.R;
import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.ActivityGoods;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.Cart;
import com.elvonia.mobile.data.CartOrderMsg;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.data.OrderPackage;
import com.elvonia.mobile.data.ShippingDateTime;
import com.elvonia.mobile.request.CartRequest;
import com.elvonia.mobile.request.DeleteGoodsFromCartRequest;
import com.elvonia.mobile.request.UpdateCartGoodsInfoRequest;
import com.elvonia.mobile.urlscheme.Routes;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车: 商品的名称、价格和数量, 修改数量、删除, 合计, 去结算。购物车标签页和 GoodsDetailCartActivity 共用。
 */
public class MainCartFragment extends LKBaseFragment {

    /**
     * These views exist only between onCreateView and onDestroyView. showCart checks listView to
     * know whether a view exists.
     */
    private ListView listView;
    private TextView emptyView;
    private TextView totalView;

    private CartAdapter adapter;
    /**
     * The last loaded cart. totalPrice and the package shipping times are read from it.
     */
    private Cart cart;
    /**
     * Rows outlive the view, so a recreated view can show them at once.
     */
    private final List<CartRow> rows = new ArrayList<>();

    private CartRequest cartRequest;
    private BroadcastReceiver receiver;

    /** 购物车中的一件商品, aId 为其所属活动(0 为普通商品) */
    private static class CartRow {
        /**
         * The goods as the server sent them. amount, specId and flag are read from it.
         */
        Goods goods;
        /**
         * Sent back with count changes and deletes, so the server knows which cart entry is meant.
         */
        int aId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every registered action ends here. Whether the user is logged in decides between
        // reloading and clearing.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AccountManager.isLoggedIn()) {
                    loadCart();
                } else {
                    // 退出登录后不再请求(服务器会答 303), 只清空
                    if (cartRequest != null) {
                        // A pending load is cancelled so it cannot refill the cart after logout.
                        cartRequest.cancel();
                        cartRequest = null;
                    }
                    cart = null;
                    rows.clear();
                    showCart();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.STORE_ID_CHANGE);
        filter.addAction(BroadcastActions.LOGIN);
        filter.addAction(BroadcastActions.LOGOUT);
        filter.addAction(BroadcastActions.ORDER_CREATED);
        // Registered for the fragment's lifetime, so changes made while the view is gone still
        // update rows.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.screen_cart, container, false);
        listView = (ListView) rootView.findViewById(R.id.cart_list);
        emptyView = (TextView) rootView.findViewById(R.id.cart_empty);
        totalView = (TextView) rootView.findViewById(R.id.cart_total);
        // The adapter reads the shared rows list directly, so it needs no data of its own.
        adapter = new CartAdapter();
        listView.setAdapter(adapter);
        rootView.findViewById(R.id.cart_checkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });
        // Rows kept from before show at once, and the reload then replaces them.
        showCart();
        loadCart();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here showCart does nothing until a new view is created.
        listView = null;
        emptyView = null;
        totalView = null;
    }

    @Override
    public void onDestroy() {
        // A pending load is cancelled so its answer does not touch a destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        if (cartRequest != null) {
            cartRequest.cancel();
            cartRequest = null;
        }
        super.onDestroy();
    }

    private void loadCart() {
        // An earlier load is cancelled, so only the newest answer is tracked.
        if (cartRequest != null) {
            cartRequest.cancel();
        }
        cartRequest = new CartRequest(getActivity(), Cart.class);
        sendRequest(cartRequest, new ApiCallback<Cart>() {
            @Override
            public void onSuccess(ApiError error, Cart result) {
                // The field is cleared on both outcomes, so later loads and logout have nothing
                // stale to cancel.
                cartRequest = null;
                cart = result;
                rows.clear();
                // Rows are rebuilt in package order: plain goods first, then each activity's
                // goods. For example, 2 plain goods plus activity 7 with 1 goods give 3 rows with
                // aId 0, 0 and 7. A null cart leaves no rows.
                if (result != null && result.packageList != null) {
                    for (OrderPackage pkg : result.packageList) {
                        addRows(pkg.goodsList, 0);
                        if (pkg.activities != null) {
                            for (ActivityGoods activity : pkg.activities) {
                                addRows(activity.goodsList, activity.aId);
                            }
                        }
                    }
                }
                showCart();
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                cartRequest = null;
                // On failure, rows and cart stay as they were.
                onRequestFailed(errorCode, errorMsg);
            }
        });
    }

    private void addRows(List<Goods> goodsList, int aId) {
        if (goodsList == null) {
            return;
        }
        for (Goods goods : goodsList) {
            CartRow row = new CartRow();
            row.goods = goods;
            row.aId = aId;
            rows.add(row);
        }
    }

    private void showCart() {
        if (listView == null) {
            return;
        }
        // The adapter is told first, so the list matches rows before its visibility changes.
        adapter.notifyDataSetChanged();
        if (rows.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // An empty cart shows a zero total without reading cart, which may be null here.
            totalView.setText("合计：￥0");
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Rows exist only after a successful load, which also set cart. A missing total shows
            // as 0.
            totalView.setText("合计：￥" + (cart.totalPrice == null ? "0" : cart.totalPrice));
        }
    }

    /**
     * Asks the server to set the row's count to num. On success, the count the server returns is
     * recorded, which need not be the one requested.
     */
    private void changeCount(final CartRow row, int num) {
        UpdateCartGoodsInfoRequest.Input input = UpdateCartGoodsInfoRequest.createInput();
        input.aId = row.aId;
        input.specId = row.goods.specId;
        input.num = String.valueOf(num);
        // The row's own flag is sent back unchanged.
        input.flag = row.goods.flag;
        UpdateCartGoodsInfoRequest request = new UpdateCartGoodsInfoRequest(input, getActivity(),
                UpdateCartGoodsInfoRequest.Response.class);
        // A loading indicator covers the request and is hidden on both outcomes.
        showLoading("加载中");
        sendRequest(request, new ApiCallback<UpdateCartGoodsInfoRequest.Response>() {
            @Override
            public void onSuccess(ApiError error, UpdateCartGoodsInfoRequest.Response response) {
                hideLoading();
                // The server's num is used, not the requested count.
                onCartChanged(row.goods.specId, response.num);
                // The server may add a message to a successful change, and it is shown only when
                // present.
                if (!TextUtils.isEmpty(response.message)) {
                    showToast(response.message);
                }
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                hideLoading();
                onRequestFailed(errorCode, errorMsg);
            }
        });
    }

    private void deleteGoods(final CartRow row) {
        DeleteGoodsFromCartRequest.Input input = DeleteGoodsFromCartRequest.newInput();
        input.specId = row.goods.specId;
        input.aId = row.aId;
        // Delete always sends flag 0, whatever the row's own flag is.
        input.flag = 0;
        DeleteGoodsFromCartRequest request = new DeleteGoodsFromCartRequest(input, getActivity(), HttpCode.class);
        showLoading("加载中");
        sendRequest(request, new ApiCallback<HttpCode>() {
            @Override
            public void onSuccess(ApiError error, HttpCode result) {
                hideLoading();
                // A deleted spec is recorded with count 0.
                onCartChanged(row.goods.specId, 0);
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                hideLoading();
                onRequestFailed(errorCode, errorMsg);
            }
        });
    }

    /** 记下该规格的新数量, 通知购物车变化, 再取一次购物车以更新合计 */
    private void onCartChanged(String specId, int num) {
        // The per-spec count is updated before the broadcast, so listeners read the new value.
        AccountManager.getInstance().updateCartItem(specId, num);
        // The answer may arrive after the fragment has left its activity. Then the broadcast is
        // skipped, but the reload still runs.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .sendBroadcast(new Intent(BroadcastActions.GOODS_UPDATE));
        }
        // The cart is reloaded so rows and the total match the server after the change.
        loadCart();
    }

    private void onRequestFailed(int errorCode, String errorMsg) {
        // Code 303 means the user must log in, so the login page opens and no toast is shown.
        if (errorCode == 303) {
            if (getActivity() != null) {
                startActivity(Routes.loginWeb().getIntent());
            }
            return;
        }
        showToast(TextUtils.isEmpty(errorMsg) ? "网络请求出错" : errorMsg);
    }

    private void checkout() {
        // Nothing to check out, so no order message is built.
        if (rows.isEmpty()) {
            showToast("购物车是空的");
            return;
        }
        CartOrderMsg msg = new CartOrderMsg();
        // The city comes from the saved address, else from the current city info, else 0. For
        // example, an address with an empty cityId and city info "12" gives 12.
        msg.storeId = AccountManager.getStoreId();
        msg.openId = AccountManager.getDeviceInfo().getOpenId();
        AddressInfo address = AccountManager.getAddress();
        String cityId = null;
        if (address != null) {
            msg.addressId = address.addressId;
            cityId = address.cityId;
        }
        if (TextUtils.isEmpty(cityId)) {
            cityId = AccountManager.getCityInfo().cityId;
        }
        // A non-empty id must be a decimal number, or parsing throws.
        msg.cityId = TextUtils.isEmpty(cityId) ? 0 : Long.parseLong(cityId);
        msg.shippingTimes = new CartOrderMsg.ShippingTimes();
        // Only the material slot list is filled.
        msg.shippingTimes.material = materialShippingTimes();
        startActivity(Routes.payOrderByMsg(msg).getIntent());
    }

    /** 常规配送包裹的送货时间: 第一个可选日期的第一个时段 */
    private List<String> materialShippingTimes() {
        // One entry per common-delivery package that has dates: the first date plus its first time
        // slot, joined by a space, or the date alone when it has no slots. Other packages add
        // nothing.
        List<String> times = new ArrayList<>();
        if (cart == null || cart.packageList == null) {
            return times;
        }
        for (OrderPackage pkg : cart.packageList) {
            if (OrderPackage.PACKAGETYPE_ELVONIA_COMMON.equals(pkg.packageType)
                    && pkg.shippingTimeList != null && !pkg.shippingTimeList.isEmpty()) {
                ShippingDateTime first = pkg.shippingTimeList.get(0);
                if (first.timeList != null && !first.timeList.isEmpty()) {
                    times.add(first.date + " " + first.timeList.get(0));
                } else {
                    times.add(first.date);
                }
            }
        }
        return times;
    }

    /**
     * An inner class, so it reads the fragment's rows and calls its changeCount and deleteGoods.
     */
    class CartAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_cart_item, parent, false);
            }
            final CartRow row = rows.get(position);
            // amount must be a decimal integer. The parsed count is captured for this bind, so a
            // click uses the count shown.
            final int count = Integer.parseInt(row.goods.amount);
            ((TextView) convertView.findViewById(R.id.cart_item_name)).setText(row.goods.goodsName);
            ((TextView) convertView.findViewById(R.id.cart_item_price)).setText("￥" + row.goods.price);
            ((TextView) convertView.findViewById(R.id.cart_item_count)).setText(String.valueOf(count));
            convertView.findViewById(R.id.cart_item_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus does nothing at 1, so removing goods needs the delete button.
                    if (count > 1) {
                        changeCount(row, count - 1);
                    }
                }
            });
            convertView.findViewById(R.id.cart_item_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus has no limit here, and the server's answer decides the final count.
                    changeCount(row, count + 1);
                }
            });
            convertView.findViewById(R.id.cart_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the whole row whatever its count.
                    deleteGoods(row);
                }
            });
            return convertView;
        }
    }
}
