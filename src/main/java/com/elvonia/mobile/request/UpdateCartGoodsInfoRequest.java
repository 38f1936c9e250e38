/*
 * Edits a cart entry by POSTing Input as a JSON body to the shopping editShoppingCart action, with
 * getCommonParams() appended. Callers take an Input from createInput, set aId, specId, num and
 * flag, and pass it in with the Response class. Response carries num as an int and aId as a
 * String, the reverse of the types in Input.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonSerializer;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCartGoodsInfoRequest extends BaseRequest {

    public static Input createInput() {
        return new Input();
    }

    public UpdateCartGoodsInfoRequest(Input input, Context context, Class<Response> responseClass) {
        super(context);
        method = Method.POST;
        url = AppConfig.getInstance().getBaseUrl() + "/index.php?app=api.shopping&act=editShoppingCart" + getCommonParams();
        // A JSONException skips setJsonBody, but setResponseClass below still runs, so the request
        // is returned with a response type but without a body set here.
        try {
            setJsonBody(new JSONObject(JsonSerializer.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }

    public static class Input implements UnmixData {
        public int aId;
        public String specId;
        public String num;
        public int flag;
    }

    public static class Response implements UnmixData {
        public int num;
        public String aId;
        public String specId;
        public String message;
    }
}
