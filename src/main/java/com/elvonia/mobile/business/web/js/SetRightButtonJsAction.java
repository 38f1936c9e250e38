/*
 * Handles the "setRightButton" bridge action. It reads the "title" and "url" query parameters,
 * puts a right button on the LKWebActivity, and loads the target URL in the page on each tap. A
 * missing title falls back to a fixed default label.
 */
package com.elvonia.mobile.business.web.js;

import android.net.Uri;
import android.view.View;

import com.elvonia.mobile.business.web.js.base.BaseJsAction;
import com.elvonia.mobile.business.web.webview.LKWebActivity;

/**
 * Sets the page's right button from the "title" and "url" query parameters.
 */
public class SetRightButtonJsAction extends BaseJsAction {

	@Override
	public void execute() {
		Uri uri = Uri.parse(url);
		String title = uri.getQueryParameter("title");
		// Read once when execute runs, so every tap loads the same URL; it is final so the click
		// listener can capture it.
		final String targetUrl = uri.getQueryParameter("url");
		((LKWebActivity) context).setRightButton((title == null ? "注册" : title),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((LKWebActivity) context).loadUrl(targetUrl);
					}
				});
	}

}
