/*
 * Wraps an intent that carries one boolean under the key data.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;

public class FlagIntent extends BaseIntent {
    public FlagIntent(String url) {
        super(url);
    }

    public FlagIntent(Intent intent) {
        this.intent = intent;
    }

    public FlagIntent setFlag(boolean flag) {
        intent.putExtra("data", flag);
        return this;
    }

    public boolean getFlag() {
        // Returns false when the flag was never set.
        return intent.getBooleanExtra("data", false);
    }
}
