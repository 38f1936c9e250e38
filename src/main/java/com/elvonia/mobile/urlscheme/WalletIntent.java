/*
 * Builds the wallet route with a parcelable coupon list and can add a serialized account.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.elvonia.mobile.data.MyAccount;

public class WalletIntent extends BaseIntent {

    /**
     * The same key string as CouponListIntent, so a reader can fetch the coupon list under one key
     * from either intent.
     */
    private static final String couponListKey = "KEY_PARCELABLE_EXTRA_COUPON_LIST";

    public WalletIntent(Parcelable couponlist) {
        super("ljpz://mywallet");
        intent.putExtra(couponListKey, couponlist);
    }

    public WalletIntent(Intent intent) {
        this.intent = intent;
    }

    public WalletIntent putAccount(MyAccount data) {
        // A fresh Bundle is merged into the extras, so the coupon list extra stays in place.
        Bundle bundle = new Bundle();
        bundle.putSerializable("myAccount", data);
        intent.putExtras(bundle);
        return this;
    }

    public Parcelable getCouponList() {
        return intent.getParcelableExtra(couponListKey);
    }

    public MyAccount getAccount() {
        // Needs extras on the intent; the wallet constructor always adds them, but a wrapped
        // intent may have none.
        return (MyAccount) intent.getExtras().getSerializable("myAccount");
    }
}
