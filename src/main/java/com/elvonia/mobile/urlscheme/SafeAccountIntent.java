package com.elvonia.mobile.urlscheme;

import android.content.Intent;

public class SafeAccountIntent extends BaseIntent {
    public SafeAccountIntent(String url) {
        super(url);
    }

    public SafeAccountIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * The second value is stored under "haspwd" and read back only through getHasPwd.
     */
    public SafeAccountIntent setPhoneAndPwd(String phone, String pwd) {
        intent.putExtra("phone", phone);
        intent.putExtra("haspwd", pwd);
        return this;
    }

    public String getPhone() {
        return intent.getStringExtra("phone");
    }

    public String getHasPwd() {
        return intent.getStringExtra("haspwd");
    }
}
