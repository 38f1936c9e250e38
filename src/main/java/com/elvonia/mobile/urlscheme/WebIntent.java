/*
 * Wraps the web page route carrying a page URL and a title, each taken from extras or the URI
 * query.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class WebIntent extends BaseIntent {
    public WebIntent(String url) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public WebIntent(Intent intent) {
        this.intent = intent;
    }

    public WebIntent setUrl(String url) {
        intent.putExtra("url", url);
        return this;
    }

    public WebIntent setTitle(String title) {
        intent.putExtra("title", title);
        return this;
    }

    public String getUrl() {
        // The extra is read first, then the url query parameter when a data Uri exists.
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url) && intent.getData() != null) {
            url = intent.getData().getQueryParameter("url");
        }
        if (url == null || url.equals("0")) {
            url = "";
        }
        return url;
    }

    public String getTitle() {
        String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title) && intent.getData() != null) {
            title = intent.getData().getQueryParameter("title");
        }
        // Unlike getUrl, this may return null when no title is found.
        return title;
    }
}
