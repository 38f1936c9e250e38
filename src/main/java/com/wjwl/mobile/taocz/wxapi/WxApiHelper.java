/*
 * Wraps the WeChat SDK: each helper gets a freshly registered API object for the app id, and
 * shareToTimeline and shareToAppMessage differ only in the scene they pass to share, which sends a
 * web page message and reports the outcome through an optional callback.
 */
package com.wjwl.mobile.taocz.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信：是否安装、是否支持支付、API 对象、分享到朋友圈/好友。
 */
public class WxApiHelper {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public interface ShareCallback {
        void onShareSuccess();

        void onShareFail();
    }

    /** 注册到微信的 API 对象 */
    public static IWXAPI getInstance(Context context) {
        // Each call creates and registers a new API object, using the application context rather
        // than the caller's.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
        api.registerApp(APP_ID);
        return api;
    }

    public static IWXAPI getApi(Context context) {
        return getInstance(context);
    }

    /** 是否安装了微信 */
    public static boolean isInstalled(Context context) {
        return getInstance(context).isWXAppInstalled();
    }

    /** 已安装的微信是否支持支付 */
    public static boolean isPaySupported(Context context) {
        return getInstance(context).isWXAppSupportAPI();
    }

    /** 分享网页到朋友圈 */
    public static void shareToTimeline(Context context, String title, String desc, String imgUrl,
            String link, ShareCallback callback) {
        share(context, title, desc, link, SendMessageToWX.Req.WXSceneTimeline, callback);
    }

    /** 分享网页给好友 */
    public static void shareToAppMessage(Context context, String title, String desc, String imgUrl,
            String link, ShareCallback callback) {
        share(context, title, desc, link, SendMessageToWX.Req.WXSceneSession, callback);
    }

    /**
     * Builds a web page message carrying link, title and description and sends it only when WeChat
     * is installed; otherwise sent stays false.
     */
    private static void share(Context context, String title, String desc, String link, int scene,
            ShareCallback callback) {
        boolean sent = false;
        if (isInstalled(context)) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = link;
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = title;
            message.description = desc;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The time suffix gives each request its own transaction string.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            req.scene = scene;
            sent = getInstance(context).sendReq(req);
        }
        // Success reports only that sendReq returned true; a missing WeChat or a false return both
        // call onShareFail, and a null callback is skipped.
        if (callback != null) {
            if (sent) {
                callback.onShareSuccess();
            } else {
                callback.onShareFail();
            }
        }
    }
}
