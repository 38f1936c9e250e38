/*
 * Declares only the callback that reports whether a goods spec was added to the cart, or why
 * adding failed.
 */
package com.elvonia.mobile.business.home;

import com.elvonia.mobile.common.ErrorInfo;

/**
 * 推荐商品列表: 只提供加入购物车结果的回调接口。
 */
public class FragmentRecommendedGoodsList {

    /**
     * 加入购物车的结果
     */
    public interface OnCartChangeListener {
        void onGoodsAdded(long specId);

        void onAddFailed(ErrorInfo error);
    }
}
