/*
 * Web-based login screen. It gives the page a default title and the login url when the launching
 * intent has none. Links whose host is qqlogin are sent to QqLoginJsAction, and all other urls go
 * to the base web activity.
 */
package com.elvonia.mobile.business.login;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvonia.mobile.business.web.js.QqLoginJsAction;
import com.elvonia.mobile.business.web.webview.LKWebActivity;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.urlscheme.WebIntent;

/**
 * 登录页面(ljpz://loginweb): 加载登录网页; 网页要求 QQ 登录(ljpz://qqlogin)时执行 QqLoginJsAction。
 */
public class LoginActivity extends LKWebActivity {

    /** 登录网页中 QQ 登录链接的 host */
    public static final String QQ_LOGIN_HOST = "qqlogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebIntent intent = new WebIntent(getIntent());
        // A title from the intent wins. The default applies only when none is given.
        if (TextUtils.isEmpty(intent.getTitle())) {
            setTitleText("登录");
        }
        // Only when no url came with the intent is the login page built from the configured base
        // url.
        if (TextUtils.isEmpty(intent.getUrl())) {
            loadUrl(AppConfig.getInstance().getBaseUrl() + "/index.php?app=member.member_elvonia&act=login");
        }
    }

    @Override
    protected boolean handleUrl(String url) {
        if (QQ_LOGIN_HOST.equals(Uri.parse(url).getHost())) {
            new QqLoginJsAction(this, webView, url).execute();
            return true;
        }
        return super.handleUrl(url);
    }

    /**
     * 打开绑定手机等网页
     */
    public void openWebPage(String url) {
        // The page loads in this same web view, so the login screen stays open underneath.
        loadUrl(url);
    }
}
