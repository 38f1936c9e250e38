/*
 * Wraps a goods route intent carrying a goods id and a spec id.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;

public class GoodsIntent extends BaseIntent {
    public GoodsIntent(String url) {
        super(url);
    }

    public GoodsIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Both ids are stored as given, so null values are allowed and read back as null.
     */
    public GoodsIntent setGoods(String id, String specId) {

        intent.putExtra("goodsId", id);
        intent.putExtra("specId", specId);

        return this;
    }

    public String getGoodsId() {
        return intent.getStringExtra("goodsId");
    }

    public String getSpecId() {
        return intent.getStringExtra("specId");
    }

}
