package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

/*
 * Plain stand-in for the QQ sign-in of the UMeng social SDK (not rebuilt here; not served by any
 * registry), with exactly the names that QqLoginJsAction uses. See controller/UMServiceFactory.java for how
 * the sign-in answers.
 */
public class SocializeListeners {

    /** The listener of one authorization. */
    public interface UMAuthListener {
        /** The authorization started. */
        void onStart(SHARE_MEDIA platform);

        /** It failed. */
        void onError(SocializeException error, SHARE_MEDIA platform);

        /** It completed: "uid", "access_token", "expires_in". */
        void onComplete(Bundle value, SHARE_MEDIA platform);

        /** It was cancelled. */
        void onCancel(SHARE_MEDIA platform);
    }
}
