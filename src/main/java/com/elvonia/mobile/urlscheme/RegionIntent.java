/*
 * Wraps a region route carrying city and region ids and names under short keys.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;

public class RegionIntent extends BaseIntent {
    public RegionIntent(String url) {
        super(url);
    }

    public RegionIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * All four values go in together; each getter returns null for a value never set.
     */
    public RegionIntent setRegion(String cityId, String regionId, String cityName, String regionName) {

        intent.putExtra("cid", cityId);
        intent.putExtra("rid", regionId);
        intent.putExtra("cname", cityName);
        intent.putExtra("rname", regionName);

        return this;
    }

    public String getCityId() {
        // Reads the key cid written by setRegion; the keys rid, cname and rname are read the same
        // way.
        return intent.getStringExtra("cid");
    }

    public String getRegionId() {
        return intent.getStringExtra("rid");
    }

    public String getCityName() {
        return intent.getStringExtra("cname");
    }

    public String getRegionName() {
        return intent.getStringExtra("rname");
    }

}
