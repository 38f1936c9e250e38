package com.elvonia.mobile.request.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * One call to the shop server. A subclass sets url, method, the parameters or JSON body and the
 * response class; the answer {code, message, result} reaches the callback with the request itself
 * as its first argument.
 */
public class BaseRequest extends Request<Object> implements ApiError {

    private static final Gson GSON = new Gson();

    protected String url;
    /** One of Volley's Request.Method values. */
    protected int method = Method.GET;
    /** null: the whole answer is delivered as a JSONObject. */
    protected Class<?> responseClass;

    private String params;
    private JSONObject jsonBody;
    private ApiCallback callback;

    /**
     * @param context may be null: the request is sent through the application's queue.
     */
    public BaseRequest(Context context) {
        super(Method.GET, "", null);
        setShouldCache(false);
        // no retry: a POST that timed out must not be sent twice
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
    }

    protected void setParams(String params) {
        this.params = params;
    }

    protected void setJsonBody(JSONObject body) {
        this.jsonBody = body;
    }

    protected void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    /**
     * What the server needs to know the caller, as a query string that starts with "&".
     */
    protected String getCommonParams() {
        return "&token=" + encode(AccountManager.getSessionToken())
                + "&openId=" + encode(AccountManager.getDeviceInfo().getOpenId())
                + "&storeId=" + encode(AccountManager.getStoreId())
                + "&cityId=" + encode(AccountManager.getCityInfo().cityId)
                + "&version=" + encode(AccountManager.getAppInfo().getVersion())
                + "&os=android";
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    /** Appends a query to a URL with the right separator, whether or not the query starts with "&". */
    private static String join(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        query = query.startsWith("&") || query.startsWith("?") ? query.substring(1) : query;
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    @Override
    public String getUrl() {
        // a GET carries the common parameters first, so that the request's own value of a name wins
        String full = join(method == Method.GET ? join(url, getCommonParams()) : url, params);
        // the request classes put values in as they are: escape what a URL can't hold (Chinese, spaces)
        return Uri.encode(full, ":/?&=%#@+,;!*'()~-_.");
    }

    @Override
    public int getMethod() {
        return method;
    }

    /** The session token also rides in a header, for the requests that send no common parameters. */
    @Override
    public Map<String, String> getHeaders() {
        return Collections.singletonMap("token", AccountManager.getSessionToken());
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return jsonBody == null ? null : jsonBody.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Sends this request through the application's queue; the answer reaches callback. */
    public void send(ApiCallback callback) {
        this.callback = callback;
        LKApplication.getInstance().getRequestQueue().add(this);
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, StandardCharsets.UTF_8);
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            int code = answer.has("code") ? answer.get("code").getAsInt() : -1;
            if (code != 200) {
                String message = answer.has("message") && !answer.get("message").isJsonNull()
                        ? answer.get("message").getAsString() : "";
                return Response.error(new ApiFailure(code, message));
            }
            return Response.success(parseResult(text, answer.get("result")),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ApiFailure(-1, "数据解析错误"));
        }
    }

    private Object parseResult(String text, JsonElement result) throws Exception {
        if (responseClass == null) {
            return new JSONObject(text);
        }
        if (result == null || result.isJsonNull()) {
            return null;
        }
        if (responseClass == String.class) {
            return result.isJsonPrimitive() ? result.getAsString() : result.toString();
        }
        return GSON.fromJson(result, responseClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(Object response) {
        if (callback != null) {
            callback.onSuccess(this, response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (callback == null) {
            return;
        }
        if (error instanceof ApiFailure) {
            callback.onFailure(this, ((ApiFailure) error).code, error.getMessage());
        } else {
            int status = error.networkResponse != null ? error.networkResponse.statusCode : -1;
            callback.onFailure(this, status, "网络连接失败，请检查网络");
        }
    }

    /** A refusal from the server: its code and message. */
    private static class ApiFailure extends VolleyError {
        final int code;

        ApiFailure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
