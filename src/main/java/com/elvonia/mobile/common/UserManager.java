package com.elvonia.mobile.common;

import android.content.Context;

/**
 * The logged-in user, as AccountManager keeps it.
 */
public class UserManager {

    private static UserManager instance;

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * The server's numeric user id as text; empty while nobody is logged in.
     */
    public String getUserId() {
        return AccountManager.getAccount().getUserId();
    }
}
