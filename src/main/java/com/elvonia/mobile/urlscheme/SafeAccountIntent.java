/*
 * Wraps the account security route carrying a phone number and a has-password value, both as
 * strings.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;

public class SafeAccountIntent extends BaseIntent {
    public SafeAccountIntent(String url) {
        super(url);
    }

    public SafeAccountIntent(Intent intent) {
        this.intent = intent;
    }

    public SafeAccountIntent setPhoneAndPwd(String phone, String hasPwd) {
        // Both values are stored as given, so null comes back as null from the getters.
        intent.putExtra("phone", phone);
        intent.putExtra("haspwd", hasPwd);
        return this;
    }

    public String getPhone() {
        return intent.getStringExtra("phone");
    }

    public String getHasPwd() {
        return intent.getStringExtra("haspwd");
    }
}
