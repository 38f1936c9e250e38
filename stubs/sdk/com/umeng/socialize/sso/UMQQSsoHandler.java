package com.umeng.socialize.sso;

import android.app.Activity;

/*
 * Plain stand-in for the QQ sign-in of the UMeng social SDK (not rebuilt here; not served by any
 * registry), with exactly the names that QqLoginJsAction uses. See controller/UMServiceFactory.java for how
 * the sign-in answers.
 */

/** The QQ sign-in handler. */
public class UMQQSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    /** Adds the handler; the stand-in's sign-in needs nothing from it. */
    public void addToSocialSDK() {
    }
}
