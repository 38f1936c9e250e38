package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/*
 * Plain stand-in for the QQ sign-in of the UMeng social SDK (not rebuilt here; not served by any
 * registry), with exactly the names that QqLoginJsAction uses.
 *
 * No QQ is asked. An authorization completes with the uid and token given by the system
 * properties "qq.uid" and "qq.token", read when doOauthVerify is called (the token may be unset: then
 * ""), and is cancelled when "qq.uid" is unset or empty. The listener hears onStart and then the
 * answer, posted to the main thread.
 */

/** The service factory. */
public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService() {
            @Override
            public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                    final SocializeListeners.UMAuthListener listener) {
                final String uid = System.getProperty("qq.uid");
                final String token = System.getProperty("qq.token", "");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(platform);
                        if (TextUtils.isEmpty(uid)) {
                            listener.onCancel(platform);
                        } else {
                            Bundle value = new Bundle();
                            value.putString("uid", uid);
                            value.putString("access_token", token);
                            value.putString("expires_in", "7776000");
                            listener.onComplete(value, platform);
                        }
                    }
                });
            }
        };
    }
}
