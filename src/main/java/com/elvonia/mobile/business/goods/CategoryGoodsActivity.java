/*
 * Screen for one goods category that shows one tab per sub-category. It is opened by a URI
 * carrying id and name query parameters. A first GoodsGridRequest with a page size of one is used
 * only for its operationInfo list. On success, those entries become the pages of a ViewPager that
 * is linked to the TabLayout. Each page is a CategoryGoodsFragment given the category id and a
 * sub-category id parsed from the entry's url, and it loads its own goods.
 */
package com.elvonia.mobile.business.goods;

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
import com.elvonia.mobile.request.GoodsGridRequest;

import java.util.List;

public class CategoryGoodsActivity extends LKTitleBarActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;

    /**
     * Both come from the launch URI; without an id, loadGoods is skipped and the screen shows no
     * tabs.
     */
    private String categoryId;
    private String categoryName;
    private GoodsGridRequest gridRequest;
    private List<OperationInfo> operationInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_store_goods);
        // Without a URI both fields stay null, the title is set empty and no request is sent.
        parseIntent();
        initViews();
        if (!TextUtils.isEmpty(categoryId)) {
            loadGoods();
        }
    }

    private boolean parseIntent() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            showToast("请使用 Sheme 进行页面跳转,参考 LKIntentFactory");
            return false;
        }
        categoryName = uri.getQueryParameter("name");
        categoryId = uri.getQueryParameter("id");
        return true;
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.home_tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        if (TextUtils.isEmpty(categoryName)) {
            setTitleText("");
        } else {
            setTitleText(categoryName);
        }
    }

    public void loadGoods() {
        // Only one request runs at a time; a new call cancels the pending one.
        if (gridRequest != null) {
            gridRequest.cancel();
        }
        GoodsGridRequest.Input param = new GoodsGridRequest.Input();
        param.cateId = categoryId;
        param.subCateId = "0";
        param.showSubCatelist = "1";
        param.pageNum = 1;
        // Page size one, since this response is read only for its operationInfo list and not for
        // goods.
        param.pageSize = 1;

        showLoading("加载中");
        gridRequest = new GoodsGridRequest(this, param, GoodsGridRequest.Response.class);
        sendRequest(gridRequest, new ApiCallback<GoodsGridRequest.Response>() {
            @Override
            public void onSuccess(ApiError error, GoodsGridRequest.Response response) {
                gridRequest = null;
                dismissLoading();
                if ( response.operationInfo!=null && response.operationInfo.operationInfoList!=null )
                {
                    operationInfos = response.operationInfo.operationInfoList;
                    // Keeping every page alive avoids recreating fragments, and resending their
                    // requests, when swiping between tabs.
                    viewPager.setOffscreenPageLimit(operationInfos.size());
                    // The adapter is attached only once operationInfos is set, since getCount and
                    // getPageTitle read it.
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    pagerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(ApiError error, int rspCode, String rspMsg) {
                gridRequest = null;
                dismissLoading();
                showToast(TextUtils.isEmpty(rspMsg) ? "请求商品数据出现错误" : rspMsg);
            }
        });
    }

    class CategoryPagerAdapter extends FragmentPagerAdapter {
        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return operationInfos.get(position).title;
        }

        @Override
        public int getCount() {
            return operationInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            OperationInfo operationInfo = operationInfos.get(position);
            // 子分类 id 取 url 中第一个 "=" 之后、"&" 之前的部分, 没有时为空
            String[] parts = operationInfo.url.split("[=&]");
            CategoryGoodsFragment categoryGoodsFragment = new CategoryGoodsFragment();
            // Example: a url of cate?subCateId=12&x=1 splits to cate?subCateId, 12, x, 1, giving
            // 12; a url without = gives one part and an empty id.
            categoryGoodsFragment.setCategory(categoryId, parts.length > 1 ? parts[1] : "");
            return categoryGoodsFragment;
        }
    }
}
