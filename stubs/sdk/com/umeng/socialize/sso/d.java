package com.umeng.socialize.sso;

import android.app.Activity;

/*
 * Plain stand-in for the QQ sign-in of the UMeng social SDK (not rebuilt here; not served by any
 * registry), with exactly the names that QqLoginJsAction uses. See controller/a_2.java for how the
 * sign-in answers.
 */

/** The QQ sign-in handler: i() adds it, so that QQ authorizations can run. */
public class d {
    private static String registeredAppId;

    private final String appId;

    public d(Activity activity, String appId, String appKey) {
        this.appId = appId;
    }

    public void i() {
        synchronized (d.class) {
            registeredAppId = appId;
        }
    }

    /** Whether a QQ handler was added. */
    public static synchronized boolean isAdded() {
        return registeredAppId != null;
    }
}
