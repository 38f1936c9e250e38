/*
 * Shows a shop's goods as tabbed pages. The shop id and display title come from the launching
 * intent's data URI, and one request fetches the shop's operation list. Each entry in that list
 * becomes a tab backed by a StoreGoodsFragment. The operations field is shared between the request
 * callback and StorePagerAdapter, and the adapter is attached to the ViewPager only after that
 * list is filled. Without a shop id no request is sent and the pager stays empty.
 */
package com.elvonia.mobile.business.store;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.ljpz.store.R;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.request.GetStoreGoodsRequest;

import java.util.List;

public class StoreIndexActivity extends LKTitleBarActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private StorePagerAdapter pagerAdapter;
    private String shopId;
    private String shopName;
    /**
     * Source list for the tabs, read by StorePagerAdapter; it is assigned only when a successful
     * response carries an operation list.
     */
    private List<OperationInfo> operations;
    /**
     * The request in flight, kept so a repeated load can cancel it; both callbacks reset it to
     * null.
     */
    private GetStoreGoodsRequest goodsRequest;
    /**
     * Value of the "name" query parameter, used for the title bar when non-empty.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_store_goods);
        parseIntentData();
        bindViews();
        // parseIntentData leaves shopId null when there is no data URI, so in that case only the
        // error is shown and nothing is loaded.
        if(!TextUtils.isEmpty(shopId))loadStoreGoods();
    }

    /**
     * Returns false and shows an error when the activity was started without a data URI; otherwise
     * reads "name" and "shopid", and either may still come back null if the parameter is absent.
     */
    private boolean parseIntentData() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            showError("请使用 Sheme 进行页面跳转,参考 LKIntentFactory");
            return false;
        }
        title = uri.getQueryParameter("name");
        shopId = uri.getQueryParameter("shopid");
        return true;
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.home_tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is created here but attached only in the success callback, because its
        // getCount would fail while operations is still null.
        pagerAdapter = new StorePagerAdapter(getSupportFragmentManager());
        // Falls back to a fixed title when the "name" parameter is missing or empty.
        if (TextUtils.isEmpty(title)) {
            setTitleText("店铺首页");
        } else {
            setTitleText(title);
        }
    }

    /**
     * 加载店铺信息
     */
    public void loadStoreGoods() {
        // Cancelling the earlier request keeps a late response from an older load from rebuilding
        // the tabs.
        if (goodsRequest != null) {
            goodsRequest.cancel();
        }
        GetStoreGoodsRequest.Input input = new GetStoreGoodsRequest.Input();
        input.shopId = shopId;
        // Only the operationInfo part of the response is read here, so a single-item first page is
        // requested; the goods themselves are loaded by each tab's fragment.
        input.subCateId = "0";
        input.showSubCatelist = "1";
        input.pageNum = 1;
        input.pageSize = 1;

        showLoading("加载中");
        goodsRequest = new GetStoreGoodsRequest(this, input,
                GetStoreGoodsRequest.Response.class);
        sendRequest(goodsRequest, new ApiCallback<GetStoreGoodsRequest.Response>() {
            @Override
            public void onSuccess(ApiError error,
                                  GetStoreGoodsRequest.Response response) {
                // Cleared first so a later loadStoreGoods does not cancel a request that has
                // already finished.
                goodsRequest = null;
                hideLoading();
                // If either level is missing, the loading indicator is hidden but no tabs or error
                // are shown.
                if (response.operationInfo != null && response.operationInfo.operationInfoList != null) {
                    operations = response.operationInfo.operationInfoList;
                    // An offscreen limit equal to the tab count keeps every page alive; for
                    // example, 4 operations keep all 4 fragments in memory while switching tabs.
                    viewPager.setOffscreenPageLimit(operations.size());
                    viewPager.setAdapter(pagerAdapter);
                    // Runs after setAdapter so the tabs take their labels from getPageTitle.
                    tabLayout.setupWithViewPager(viewPager);
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ApiError error, int errorCode,
                                  String errorDesc) {
                goodsRequest = null;
                hideLoading();
                // Uses the server's description when present, otherwise a fixed message.
                showError(TextUtils.isEmpty(errorDesc) ? "请求商品数据出现错误"
                        : errorDesc);
            }
        });
    }


    /**
     * Pages mirror the operations list one to one, with the tab title taken from each entry's
     * title.
     */
    class StorePagerAdapter extends FragmentPagerAdapter {
        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return operations.get(position).title;
        }

        @Override
        public int getCount() {
            return operations.size();
        }

        @Override
        public Fragment getItem(int position) {
            OperationInfo opt = operations.get(position);
            // Splits the entry's url on '=' and '&' and passes the second token as the fragment's
            // category value. For example, "list?subid=12&x=1" gives ["list?subid", "12", "x",
            // "1"], so "12" is used. A url containing neither separator gives one token, and an
            // empty string is passed instead.
            String[] vars = opt.url.split("[=&]");
            StoreGoodsFragment frag = new StoreGoodsFragment();
            frag.setParams(shopId, vars.length > 1 ? vars[1] : "");
            return frag;
        }
    }
}
