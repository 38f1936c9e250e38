/*
 * Sends a password change as a PUT to the myCenter setpassword action. The JSON body is built from
 * Input's userId and newpassword through JsonSerializer, and replies parse into the HttpCode class
 * passed in.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonSerializer;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SetpwdRequest extends BaseRequest {

    public SetpwdRequest(Context context, Input input, Class<HttpCode> responseInfoClass) {
        super(context);
        method = Method.PUT;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.myCenter&act=setpassword";
        setResponseClass(responseInfoClass);
        // Declared outside the try so that setJsonBody below can read it whether parsing succeeds
        // or throws.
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
        public String userId;
        public String newpassword;
    }
}
