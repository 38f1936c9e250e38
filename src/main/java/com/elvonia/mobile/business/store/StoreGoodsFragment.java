/*
 * Loads one store sub-category's goods page by page into the inherited goods grid. setParams must
 * be called before the fragment is attached: it stores the shop and sub-category ids in the
 * arguments, and onCreate reads them back from there, which also restores them when the fragment
 * is recreated. loadGoods sends one page request at a time; on success it appends the goods,
 * advances pageNum and sets loadedAll on a short or empty page, then redraws if a view exists.
 */
package com.elvonia.mobile.business.store;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.business.goods.CategoryGoodsFragment;
import com.elvonia.mobile.request.GetStoreGoodsRequest;

/**
 * 店铺首页的一个分类页: 该店铺子分类下商品的分页网格, 可加入购物车、打开详情。
 */
public class StoreGoodsFragment extends CategoryGoodsFragment {

    /**
     * The pending page request, or null; while set, loadGoods does nothing, so pages never
     * overlap.
     */
    private GetStoreGoodsRequest goodsRequest;

    private String shopId;
    private String subCategoryId;

    /**
     * 在 fragment 附加之前调用, 只保存参数 (也存入 arguments, 页面重建时由此恢复), 在 onCreateView 中加载。
     */
    void setParams(String shopId, String subCateId) {
        this.shopId = shopId;
        this.subCategoryId = subCateId;
        Bundle args = new Bundle();
        args.putString("shopId", shopId);
        args.putString("subCateId", subCateId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by setParams; otherwise getArguments returns null here.
        shopId = getArguments().getString("shopId");
        subCategoryId = getArguments().getString("subCateId");
    }

    @Override
    public void onDestroy() {
        if (goodsRequest != null) {
            goodsRequest.cancel();
            goodsRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public void loadGoods() {
        // A call while a page is pending returns; the next call after the answer asks for the
        // following page.
        if (goodsRequest != null) {
            return;
        }
        GetStoreGoodsRequest.Input input = new GetStoreGoodsRequest.Input();
        input.shopId = shopId;
        input.subCateId = subCategoryId;
        input.showSubCatelist = "0";
        input.pageNum = pageNum;
        input.pageSize = pageSize;

        goodsRequest = new GetStoreGoodsRequest(getActivity(), input, GetStoreGoodsRequest.Response.class);
        sendRequest(goodsRequest, new ApiCallback<GetStoreGoodsRequest.Response>() {
            @Override
            public void onSuccess(ApiError error, GetStoreGoodsRequest.Response response) {
                goodsRequest = null;
                // pageNum advances even on an empty page, which also sets loadedAll.
                pageNum += 1;
                if (response.goodsInfo != null && response.goodsInfo.goodsList != null
                        && response.goodsInfo.goodsList.size() > 0) {
                    goods.addAll(response.goodsInfo.goodsList);
                    // A short page ends paging: with pageSize 20, a page of 12 sets loadedAll,
                    // while a full 20 leaves it false and a later empty page sets it.
                    if (response.goodsInfo.goodsList.size() < pageSize) {
                        loadedAll = true;
                    }
                } else {
                    loadedAll = true;
                }
                // State is updated even without a view; only the redraw is skipped.
                if (getView() == null) {
                    return;
                }
                if (goods.isEmpty()) {
                    showEmpty();
                } else {
                    showGoods();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiError error, int rspCode, String rspMsg) {
                // pageNum is not advanced on failure, so the next call asks for the same page
                // again.
                goodsRequest = null;
                showToast(TextUtils.isEmpty(rspMsg) ? "网络请求出错" : rspMsg);
            }
        });
    }
}
