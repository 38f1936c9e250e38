/*
 * Wraps the store goods list route carrying one store id.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.text.TextUtils;

public class StoreIntent extends BaseIntent {
    public StoreIntent(String url) {
        super(url);
    }

    public StoreIntent(Intent intent) {
        this.intent = intent;
    }

    public StoreIntent setStoreId(String storeId) {

        // Empty or null ids are skipped, so getStoreId returns null instead of an empty string, or
        // keeps any id set earlier.
        if (!TextUtils.isEmpty(storeId)) {
            intent.putExtra("storeId", storeId);
        }

        return this;
    }

    public String getStoreId() {
        return intent.getStringExtra("storeId");
    }
}
