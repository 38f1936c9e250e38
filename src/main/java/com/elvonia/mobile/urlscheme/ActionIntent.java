/*
 * Wraps an intent that carries one integer action code.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;

public class ActionIntent extends BaseIntent {
    public static int defaultAction = 8;

    public ActionIntent(String url) {
        super(url);
    }

    public ActionIntent(Intent intent) {
        this.intent = intent;
    }

    public ActionIntent setAction(int action) {
        intent.putExtra("action", action);
        return this;
    }

    public int getAction() {
        // Returns 0 when no action extra was set.
        return intent.getIntExtra("action", 0);
    }
}
