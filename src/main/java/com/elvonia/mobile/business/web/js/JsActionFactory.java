/*
 * Maps the host part of a bridge URL to a BaseJsAction subclass and builds it through its public
 * no-argument constructor. It then injects the context, the full URL and the WebView before
 * returning the action. An unknown host yields null, so callers must check the result before
 * calling execute.
 */
package com.elvonia.mobile.business.web.js;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elvonia.mobile.business.web.js.base.BaseJsAction;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * JsAction 工厂
 */
public class JsActionFactory {

    /**
     * Keys are URL hosts; for example, a URL whose host is "alipay" resolves to AlipayJsAction.
     */
    private static final HashMap<String, Class<?>> handlers = new HashMap<String, Class<?>>();

    static {
        handlers.put("setRightButton", SetRightButtonJsAction.class);
        handlers.put("alipay", AlipayJsAction.class);
        handlers.put("wxpay",PayJs.class);
    }

    public static BaseJsAction create(Context context, String url, WebView webView) {
        BaseJsAction jsAction = null;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String callbackId = uri.getQueryParameter("callbackId");
        if (!TextUtils.isEmpty(callbackId)) {
            try {
                Integer.parseInt(callbackId);
            } catch (NumberFormatException e) {
                // 非数字的 callbackId 不影响动作的创建
            }
        }
        // A host with no entry makes handlers.get return null and getConstructor throw. The catch
        // absorbs this, as it does a class without a public no-argument constructor, leaving
        // jsAction null.
        try {
            Class<?> cls = handlers.get(host);
            Constructor<?> c = cls.getConstructor();
            jsAction = (BaseJsAction) c.newInstance();
        } catch (Exception e) {
        }
        // The setters run only after construction succeeds, so execute sees the URL that selected
        // the action.
        if (jsAction != null) {
            jsAction.setContext(context);
            jsAction.setUrl(url);
            jsAction.setWebView(webView);
        }
        return jsAction;
    }

}
