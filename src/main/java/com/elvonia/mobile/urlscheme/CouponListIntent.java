/*
 * Builds the coupon list route with a coupon id, a parcelable coupon list and a usable flag, and
 * reads them back from a received intent.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.os.Parcelable;

public class CouponListIntent extends BaseIntent {

    private static final String couponIdKey = "KEY_STRING_EXTRA_COUPON_ID";
    private static final String couponListKey = "KEY_PARCELABLE_EXTRA_COUPON_LIST";
    private static final String usableKey = "KEY_IS_USABLE";

    public CouponListIntent(int couponId, Parcelable couponlist, int usable) {
        // The route URI is fixed here, so callers give only the three values.
        super("ljpz://couponlist");
        intent.putExtra(couponIdKey, couponId);
        intent.putExtra(couponListKey, couponlist);
        intent.putExtra(usableKey, usable);
    }

    public CouponListIntent(Intent intent){
        this.intent = intent;
    }

    public int getCouponId() {
        // Returns 0 when the coupon id extra is absent.
        return intent.getIntExtra(couponIdKey, 0);
    }

    public Parcelable getCouponList() {
        return intent.getParcelableExtra(couponListKey);
    }

    public int getUsable(){
        // Returns -1 when unset, which lets a reader tell a missing flag apart from 0.
        return intent.getIntExtra(usableKey,-1);
    }
}
