/*
 * Wraps a city route intent carrying one city id.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.text.TextUtils;

public class CityIntent extends BaseIntent {
    public CityIntent(String url) {
        super(url);
    }

    public CityIntent(Intent intent) {
        this.intent = intent;
    }

    public CityIntent setCityId(String cityId) {
        // Null or empty ids are skipped, so a city id set earlier stays in place and getCityId
        // returns null rather than an empty string when none was set.
        if (!TextUtils.isEmpty(cityId)) {
            intent.putExtra("cityId", cityId);
        }
        return this;
    }

    public String getCityId() {
        return intent.getStringExtra("cityId");
    }
}
