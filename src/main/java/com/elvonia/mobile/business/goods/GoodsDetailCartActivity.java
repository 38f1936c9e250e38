/*
 * Shows the cart page by setting its layout and title bar; the page has no other logic of its own.
 */
package com.elvonia.mobile.business.goods;

import android.os.Bundle;

import com.ljpz.store.R;
import com.elvonia.mobile.common.LKTitleBarActivity;

/**
 * 购物车页面
 */
public class GoodsDetailCartActivity extends LKTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_cart_layout);
        initTitleBar();
    }


}
