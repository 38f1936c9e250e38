/*
 * Holds what every page action needs: the hosting context, the action URL and the WebView.
 */
package com.elvonia.mobile.business.web.js.base;

import android.content.Context;
import android.webkit.WebView;

/**
 * 页面动作的基类: JsActionFactory 以无参构造函数创建, 再设置页面、URL 和 WebView, 然后执行。
 */
public abstract class BaseJsAction {

    protected Context context;
    protected String url;
    protected WebView webView;

    public BaseJsAction() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Runs after the setters; a skipped setter leaves its field null.
     */
    public abstract void execute();
}
