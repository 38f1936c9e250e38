/*
 * Posts a token payload as JSON to the /api/v1/user/configure/token path of the base URL, without
 * the getCommonParams() suffix that other POSTs here add. createInput returns an empty Input whose
 * int fields stay 0 until set.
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

public class TokenRequest extends BaseRequest {

    public static Input createInput() {
        return new Input();
    }

    public static class Input implements UnmixData {

        public String token;

        public String openId;

        public int register;

        public int fromBackground;
    }

    public TokenRequest(Input input, Context context, Class<HttpCode> responseInfoClass) {
        super(context);
        method = Method.POST;
        url = AppConfig.getInstance().getBaseUrl() + "/api/v1/user/configure/token";
        // If the serialized JSON fails to parse, setJsonBody is skipped and only the stack trace
        // is printed. setResponseClass still runs afterwards.
        try {
            setJsonBody(new JSONObject(JsonSerializer.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseInfoClass);
    }
}
