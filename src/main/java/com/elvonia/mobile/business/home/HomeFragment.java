/*
 * Home tab. A local broadcast receiver is registered in onCreate and lives until onDestroy.
 * onCreateView puts an address label into the title bar and loads the store index, and showIndex
 * rebuilds the content as plain text rows: ads, quick entries, categories, then goods floors. The
 * view fields are nulled in onDestroyView, so broadcasts or responses that arrive without a view
 * do nothing. indexRequest holds the one request in flight. It is cancelled before a new load and
 * on destroy, and cleared when an answer comes.
 */
package com.elvonia.mobile.business.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ljpz.store.R;
import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.business.main.TitleBarFragment;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.GoodsRecommendation;
import com.elvonia.mobile.data.HomeIndex;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.request.HomeIndexRequest;
import com.elvonia.mobile.urlscheme.Routes;

import java.util.List;

/**
 * 首页: 标题栏显示当前地址; 店铺首页的广告、快捷入口、栏目和商品楼层。店铺变化时重新加载。
 */
public class HomeFragment extends LKBaseFragment {

    private LinearLayout contentLayout;
    private TextView addressView;
    private HomeIndexRequest indexRequest;
    private BroadcastReceiver storeIdReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An address change and a store change both refresh the label. Only a store change reloads
        // the index, because the address alone does not change the content.
        storeIdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showAddress();
                if (BroadcastActions.STORE_ID_CHANGE.equals(intent.getAction())) {
                    loadIndex();
                }
            }
        };
        IntentFilter filter = new IntentFilter(BroadcastActions.STORE_ID_CHANGE);
        // 定位保存的地址, 没有可服务的店铺时也显示
        filter.addAction(BroadcastActions.ADDRESS_CHANGE);
        // Registered against the fragment's lifetime, not the view's, so changes made while the
        // view is gone are picked up by the next onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(storeIdReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.screen_home, container, false);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.home_content);

        // The title bar child fragment must be in screen_home. Its address layout is emptied and
        // given one white, single-line label.
        TitleBarFragment titleBar = (TitleBarFragment) getChildFragmentManager().findFragmentById(R.id.home_title_bar);
        LinearLayout addressLayout = titleBar.getAddressTitleLayout();
        addressLayout.removeAllViews();
        addressView = new TextView(getActivity());
        addressView.setTextColor(Color.WHITE);
        addressView.setSingleLine(true);
        addressLayout.addView(addressView);

        // Runs on every view creation, since the content views are new and empty.
        showAddress();
        loadIndex();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // showAddress, loadIndex and showIndex check these for null and stop early while there is
        // no view.
        contentLayout = null;
        addressView = null;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(storeIdReceiver);
        // A pending index request is cancelled so its answer does not arrive after the fragment is
        // gone.
        if (indexRequest != null) {
            indexRequest.cancel();
            indexRequest = null;
        }
        super.onDestroy();
    }

    private void showAddress() {
        // Broadcasts can arrive while the fragment exists without a view.
        if (addressView == null) {
            return;
        }
        AddressInfo address = AccountManager.getAddress();
        if (address != null && !TextUtils.isEmpty(address.address)) {
            addressView.setText(address.address);
        } else {
            // With no saved address, or one with empty text, the label shows that locating is
            // under way.
            addressView.setText("正在定位");
        }
    }

    private void loadIndex() {
        if (contentLayout == null) {
            return;
        }
        // Any earlier request is cancelled first, so only the newest load is tracked in
        // indexRequest.
        if (indexRequest != null) {
            indexRequest.cancel();
            indexRequest = null;
        }
        // 尚无可服务的店铺时, 等 storeid_change 广播再加载
        if ("-1".equals(AccountManager.getStoreId())) {
            // Old store content is cleared, so nothing from the previous store stays on screen.
            contentLayout.removeAllViews();
            return;
        }
        indexRequest = new HomeIndexRequest(HomeIndexRequest.createPlaceholder(), getActivity(), HomeIndex.class);
        sendRequest(indexRequest, new ApiCallback<HomeIndex>() {
            @Override
            public void onSuccess(ApiError error, HomeIndex result) {
                // Cleared on both outcomes, so the next load has no stale request to cancel.
                indexRequest = null;
                showIndex(result);
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                indexRequest = null;
                // A failure leaves the current content in place and shows the server's message, or
                // a general network error when there is none.
                showToast(TextUtils.isEmpty(errorMsg) ? "网络请求出错" : errorMsg);
            }
        });
    }

    private void showIndex(HomeIndex index) {
        // The view may be gone by the time the answer arrives. A null result is ignored, so the
        // old content stays.
        if (contentLayout == null || index == null) {
            return;
        }
        // The content is rebuilt from scratch in a fixed order: ads, quick entries, categories,
        // then each goods floor.
        contentLayout.removeAllViews();
        addEntries(index.adList);
        addEntries(index.quickEnterList);
        addEntries(index.cateList);
        if (index.louList != null) {
            for (GoodsRecommendation floor : index.louList) {
                addFloor(floor);
            }
        }
    }

    /** 每个入口显示标题, 点击打开其 url */
    private void addEntries(List<OperationInfo> entries) {
        if (entries == null) {
            return;
        }
        for (final OperationInfo entry : entries) {
            // Entries without a url get a row but no click handler.
            TextView view = addRow(entry.title, 15, R.color.text_dark);
            if (!TextUtils.isEmpty(entry.url)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(Routes.openUrl(entry.url).getIntent());
                    }
                });
            }
        }
    }

    /** 楼层标题和它的商品, 点击商品打开详情 */
    private void addFloor(GoodsRecommendation floor) {
        // The floor title is larger (17) and uses color K1. It is left out when the floor has no
        // operation info.
        if (floor.operationInfo != null) {
            addRow(floor.operationInfo.title, 17, R.color.K1);
        }
        if (floor.goodsList == null) {
            return;
        }
        for (final Goods goods : floor.goodsList) {
            // Name and price are joined with two spaces. For example, "Apple" and "5.00" give
            // "Apple  ￥5.00".
            TextView view = addRow(goods.goodsName + "  ￥" + goods.price, 14, R.color.text_dark);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page is opened for the exact spec, not just the goods.
                    startActivity(Routes.goodsDetailBySpec(goods.goodsId, goods.specId).getIntent());
                }
            });
        }
    }

    private TextView addRow(String text, int textSize, int color) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(textSize);
        view.setTextColor(getResources().getColor(color));
        // 10 dp turned into pixels. At density 2 that is 20 px left and right and 10 px top and
        // bottom.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        // Needs contentLayout to be non-null. It is called only through showIndex, which checks
        // that first.
        contentLayout.addView(view);
        return view;
    }
}
