package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Plain stand-in for the old WeChat SDK (not rebuilt here). The API it makes talks to no WeChat:
 * WeChat counts as installed only when the package manager knows "com.tencent.mm" (on this host it
 * does not, so sendReq answers false). When it is installed (a test can install the package in
 * the host's package manager), sendReq accepts the request; no result ever comes back from the
 * stand-in, so nothing is paid or shared unless a test's own call delivers a result.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return isWXAppInstalled();
            }
        };
    }
}
