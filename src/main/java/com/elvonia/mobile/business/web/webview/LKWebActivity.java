/*
 * Shows a web page under the title bar, taking the url and title from the intent. initWebView
 * enables JavaScript and DOM storage, exposes JsObject as "app" and sends every navigation through
 * handleUrl. handleUrl asks JsActionFactory for an action: a found action runs and the WebView
 * skips the load, otherwise the page loads normally. goBack, loadUrl and callJs check webView, so
 * after onDestroy they do nothing, except that goBack then finishes.
 */
package com.elvonia.mobile.business.web.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ljpz.store.R;
import com.elvonia.mobile.business.web.js.JsActionFactory;
import com.elvonia.mobile.business.web.js.JsObject;
import com.elvonia.mobile.business.web.js.base.BaseJsAction;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.urlscheme.WebIntent;

/**
 * 网页页面(ljpz://web, 参数 url、title): 标题栏下的 WebView, JsObject 为页面的 JavaScript 接口,
 * 页面打开的 URL 若是 JsActionFactory 认识的动作则执行该动作, 否则照常加载。
 */
public class LKWebActivity extends LKTitleBarActivity {

    /** 页面中 JavaScript 访问 JsObject 所用的名字 */
    public static final String JS_INTERFACE_NAME = "app";

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebIntent intent = new WebIntent(getIntent());
        String title = intent.getTitle();
        setTitleText(TextUtils.isEmpty(title) ? "" : title);
        setContentView(R.layout.screen_web);
        // After setContentView, which findViewById needs, and before loadUrl, so the client and
        // JavaScript interface apply to the first page.
        initWebView();

        String url = intent.getUrl();
        if (!TextUtils.isEmpty(url)) {
            // Without a url the page stays blank.
            loadUrl(url);
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsObject(this), JS_INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True stops the WebView from loading this URL.
                return handleUrl(url);
            }
        });
    }

    /**
     * 页面要打开一个 URL 时调用。返回 true 表示已作为动作处理, false 则由 WebView 加载。
     */
    protected boolean handleUrl(String url) {
        // JsActionFactory returns null for URLs that are not actions.
        BaseJsAction action = JsActionFactory.create(this, url, webView);
        if (action != null) {
            action.execute();
            return true;
        }
        return false;
    }

    /**
     * 网页后退一步, 没有可后退的页面时关闭本页。
     */
    public void goBack() {
        // Steps back through web history first; on the first page it closes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void callJs(String js) {
        if (webView != null) {
            // Runs the script in the current page through the javascript: scheme; the text is
            // passed as given.
            webView.loadUrl("javascript:" + js);
        }
    }

    public void updateTitle(String title) {
        setTitleText(title);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Cleared after destroy so the later calls above see null and skip the WebView.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
