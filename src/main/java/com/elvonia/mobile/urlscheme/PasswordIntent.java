/*
 * Wraps the password route carrying one operation string, null when never set.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;

public class PasswordIntent extends BaseIntent {
    public PasswordIntent(String url) {
        super(url);
    }

    public PasswordIntent(Intent intent) {
        this.intent = intent;
    }

    public PasswordIntent setOperation(String operation) {
        intent.putExtra("operation", operation);
        return this;
    }

    public String getOperation() {
        return intent.getStringExtra("operation");
    }
}
