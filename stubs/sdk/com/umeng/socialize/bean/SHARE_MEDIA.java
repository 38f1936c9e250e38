package com.umeng.socialize.bean;

/*
 * Plain stand-in for the QQ sign-in of the UMeng social SDK (not rebuilt here; not served by any
 * registry), with exactly the names that QqLoginJsAction uses. See controller/UMServiceFactory.java for how
 * the sign-in answers.
 */

/** The platform to sign in with. */
public enum SHARE_MEDIA {
    QQ
}
