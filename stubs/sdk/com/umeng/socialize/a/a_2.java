package com.umeng.socialize.a;

/*
 * Plain stand-in for the QQ sign-in of the UMeng social SDK (not rebuilt here; not served by any
 * registry), with exactly the names that QqLoginJsAction uses. See controller/a_2.java for how the
 * sign-in answers.
 */

/** The error an authorization reports. */
public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
