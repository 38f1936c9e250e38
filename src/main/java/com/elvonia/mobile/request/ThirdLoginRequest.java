/*
 * POSTs Input's type, loginOpenId and accessToken as a JSON body to the myCenter thirdPartyLogin
 * action, with getCommonParams() appended to the URL. The serialized Input is reparsed into a
 * JSONObject before setJsonBody, and replies parse into UserMsg.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonSerializer;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.data.UserMsg;
import com.elvonia.mobile.request.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginRequest extends BaseRequest {

    public ThirdLoginRequest(Context context, Input input, Class<UserMsg> responseInfoClass) {
        super(context);
        method = Method.POST;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myCenter&act=thirdPartyLogin" + getCommonParams();
        setResponseClass(responseInfoClass);
        // Declared outside the try so that setJsonBody below can read it whichever way parsing
        // ends.
        JSONObject jsonObject = null;
        // A JSONException leaves jsonObject null, and setJsonBody still receives that null.
        try {
            jsonObject = new JSONObject(JsonSerializer.toJson(input));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJsonBody(jsonObject);
    }

    public static class Input implements UnmixData {
        public int type;
        public String loginOpenId;
        public String accessToken;
    }
}
