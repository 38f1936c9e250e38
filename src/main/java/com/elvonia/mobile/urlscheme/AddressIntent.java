/*
 * Wraps an address route intent that carries an operation string, a serialized address and a
 * serialized region.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.os.Bundle;

import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;

public class AddressIntent extends BaseIntent {
    public AddressIntent(String url){
        super(url);
    }

    public AddressIntent(Intent intent){
        this.intent = intent;
    }

    //操作类型
    public AddressIntent setOperate(String operate){
        intent.putExtra("operate",operate);
        return this;
    }

    public String getOperate(){
        return intent.getStringExtra("operate");
    }

    //保存单个地址信息
    public AddressIntent putAddressInfo(AddressInfo info){
        // A fresh Bundle is merged into the existing extras, so other extras such as the operation
        // stay in place.
        Bundle bundle = new Bundle();
        bundle.putSerializable("myAddressInfo", info);
        intent.putExtras(bundle);
        return this;
    }

    public AddressInfo getAddressInfo(){
        // Needs the intent to have extras, since getExtras() is null without them; the cast throws
        // ClassCastException if the key holds another type.
        return (AddressInfo) intent.getExtras().getSerializable("myAddressInfo");
    }

    //保存地区
    public AddressIntent putRegion(RegionInfoPlusCityIdAndName info){
        Bundle bundle = new Bundle();
        bundle.putSerializable("RegionInfoPlusCityIdAndName", info);
        intent.putExtras(bundle);
        return this;
    }

    public RegionInfoPlusCityIdAndName getRegion(){
        // Returns null when no region was stored and the intent has other extras.
        return (RegionInfoPlusCityIdAndName) intent.getExtras().getSerializable("RegionInfoPlusCityIdAndName");
    }

}
