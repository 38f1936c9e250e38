/*
 * Wraps an Android Intent so route-specific subclasses can add and read extras, falling back to
 * the query string of the intent's data Uri. The string constructor builds a view intent for a
 * URI; the no-argument constructor leaves the field null for subclasses that wrap an existing
 * intent.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class BaseIntent {
    protected Intent intent;

    public BaseIntent() {
    }

    public BaseIntent(String url) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean sameRoute(Intent intent) {
        String route1 = this.intent.getData().getScheme() + this.intent.getData().getHost();
        String route2 = intent.getData().getScheme() + intent.getData().getHost();
        return route1.equals(route2);
    }

    protected int getIntParam(String name) {
        // -1 marks a missing extra, so the query is tried next; paytype=3 gives 3 and paytype=abc
        // leaves -1.
        int value = intent.getIntExtra(name, -1);
        if (value == -1) {
            String query = intent.getData().getQueryParameter(name);
            if (!TextUtils.isEmpty(query)) {
                try {
                    value = Integer.valueOf(query);
                } catch (Exception ignored) {
                }
            }
        }
        return value;
    }

    protected String getStringParam(String name) {
        String value = intent.getStringExtra(name);
        // An empty extra also falls back to the query; the result is null when neither source has
        // the name.
        if (TextUtils.isEmpty(value)) {
            value = intent.getData().getQueryParameter(name);
        }
        return value;
    }
}
