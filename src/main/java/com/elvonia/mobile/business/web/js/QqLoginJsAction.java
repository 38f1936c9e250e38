/*
 * Runs a QQ login through the Umeng social SDK when the context is a LoginActivity. After
 * authorization it sends the QQ uid and access token to the server as a third-party login. It then
 * either opens a phone-binding web page or passes the user to loginByUser, depending on whether
 * the returned user's phone is checked. Errors and cancellation show a toast, and in any other
 * context execute does nothing. The action is not in JsActionFactory's host map, so it receives
 * its context, WebView and URL through this constructor.
 */
package com.elvonia.mobile.business.web.js;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.business.login.LoginActivity;
import com.elvonia.mobile.business.web.js.base.BaseWebJsAction;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.common.LKBaseActivity;
import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.data.UserMsg;
import com.elvonia.mobile.request.ThirdLoginRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;

/**
 * qq登陆
 */
public class QqLoginJsAction extends BaseWebJsAction {

	public QqLoginJsAction(Context context, WebView webView, String url) {
		this.context = context;
		this.webView = webView;
		this.url = url;
	}

	@Override
	public void execute() {
		// This check is what makes the later casts to Activity, LKBaseActivity and LoginActivity
		// hold.
		if (context instanceof LoginActivity) {
			//使用umeng登陆qq
			UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login");
			// The QQ SSO handler is registered with the SDK before doOauthVerify so the QQ
			// platform is available to that call.
			new UMQQSsoHandler((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
			controller.doOauthVerify(context, SHARE_MEDIA.QQ,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException error,
								SHARE_MEDIA platform) {
							Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// The SDK returns the QQ user id and token in this bundle under "uid"
							// and "access_token".
							String userid = value.getString("uid");
							String token = value.getString("access_token");

							ThirdLoginRequest.Input input = new ThirdLoginRequest.Input();
							input.loginOpenId = userid;
							input.accessToken = token;
							input.type = 1;
							ThirdLoginRequest request = new ThirdLoginRequest(
									context, input, UserMsg.class);
							((LKBaseActivity) context).sendRequest(request, new ApiCallback<UserMsg>() {
										@Override
										public void onSuccess(
												ApiError error,
												UserMsg response) {
											// Any phoneChecked value other than 1 sends the user
											// to the binding page.
											if (response.userMsg.phoneChecked != 1) {
												Configuration configuration = AccountManager
														.getConfigManager()
														.getConfiguration();
												String h5urlFull = null;
												// The binding URL comes from the server
												// configuration when it is set; otherwise it is
												// built from the base URL plus a fixed path.
												if (configuration == null
														|| configuration.h5s == null
														|| TextUtils
														.isEmpty(configuration.h5s.phoneBinding)) {
													h5urlFull = AppConfig
															.getInstance()
															.getBaseUrl()
															+ "/index.php?app=member.member_elvonia&act=app_binding";
												} else {
													h5urlFull = configuration.h5s.phoneBinding;
												}
												Uri uri = Uri
														.parse(h5urlFull);
												// Appends the encrypted user id and from=thirdparty,
												// keeping any query the URL already has.
												h5urlFull = uri
														.buildUpon()
														.appendQueryParameter(
																"uid",
																response.userMsg.encryptUserID)
														.appendQueryParameter(
																"from",
																"thirdparty")
														.build().toString();
												((LoginActivity) context).openWebPage(h5urlFull);
											} else {
												// When the phone is already checked, the user id and
												// name go to the inherited loginByUser.
												loginByUser(
														response.userMsg.userId,
														response.userMsg.userName);
											}
										}

										@Override
										public void onFailure(
												ApiError error,
												int errorCode,
												String errorDesc) {
											// On a failed request, the server's error description
											// is shown as a toast.
											Toast.makeText(context, errorDesc, Toast.LENGTH_SHORT).show();
										}

							});
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

}
