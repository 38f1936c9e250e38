package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.g;

/*
 * Plain stand-in for the QQ sign-in of the UMeng social SDK (not rebuilt here; not served by any
 * registry), with exactly the names that QqLoginJsAction uses. See controller/a_2.java for how the
 * sign-in answers.
 */
public class SocializeListeners {

    /** The listener of one authorization. */
    public interface UMAuthListener {
        /** The authorization started. */
        void a(g platform);

        /** It failed. */
        void a(com.umeng.socialize.a.a_2 error, g platform);

        /** It completed: "uid", "access_token", "expires_in". */
        void a(Bundle value, g platform);

        /** It was cancelled. */
        void b(g platform);
    }
}
