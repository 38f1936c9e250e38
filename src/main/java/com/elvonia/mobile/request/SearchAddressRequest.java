/*
 * Searches addresses within a city by GET on the myAddress searchAddress action. buildQuery writes
 * cityId as it is and runs address through Uri.encode, so spaces and reserved characters reach the
 * server percent-encoded. The result goes to setParams, and replies parse into SearchAddInfoList.
 */
package com.elvonia.mobile.request;

import android.content.Context;
import android.net.Uri;

import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.SearchAddInfoList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

public class SearchAddressRequest extends BaseRequest {

    public SearchAddressRequest(Context context, Input input, Class<SearchAddInfoList> responseInfoClass) {
        super(context);
        method = Method.GET;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myAddress&act=searchAddress";
        setResponseClass(responseInfoClass);
        setParams(buildQuery(input));
    }

    /**
     * For example, cityId 5 with address "a b" produces "&cityId=5&address=a%20b".
     */
    private String buildQuery(Input input) {
        StringBuilder sb = new StringBuilder();
        // Both keys are always sent. An unset cityId goes as 0, a null address as "null".
        sb.append("&cityId=").append(input.cityId).append("&address=").append(Uri.encode(input.address));
        return sb.toString();
    }

    public static class Input implements UnmixData {
        public int cityId;
        public String address;
    }
}
