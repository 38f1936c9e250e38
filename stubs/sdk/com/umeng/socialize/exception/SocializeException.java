package com.umeng.socialize.exception;

/*
 * Plain stand-in for the QQ sign-in of the UMeng social SDK (not rebuilt here; not served by any
 * registry), with exactly the names that QqLoginJsAction uses. See controller/UMServiceFactory.java for how
 * the sign-in answers.
 */

/** The error an authorization reports. */
public class SocializeException extends Exception {
    public SocializeException(String message) {
        super(message);
    }
}
