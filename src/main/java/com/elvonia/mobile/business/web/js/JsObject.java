/*
 * Exposes native methods to page JavaScript in an LKWebActivity. Each @JavascriptInterface method
 * reads a JSON string from the page and performs a UI, clipboard, cart, share, navigation or info
 * step. Results go back by calling a named JavaScript function through activity.callJs, posted
 * with runOnUiThread because bridge calls arrive on a WebView background thread. Malformed JSON
 * ends the call with at most a stack trace. Missing keys read as empty strings or 0 through
 * optString and optInt.
 */
package com.elvonia.mobile.business.web.js;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.util.LogUtil;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.business.location.LocationInfo;
import com.elvonia.mobile.business.location.LocationManager;
import com.elvonia.mobile.business.web.webview.LKWebActivity;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.urlscheme.Routes;
import com.wjwl.mobile.taocz.wxapi.WxApiHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsObject {
    /**
     * The hosting page, used for dialogs, requests, title changes and every callJs reply.
     */
    private LKWebActivity activity;

    public JsObject(LKWebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void toast(String data) {
        LogUtil.debug("WebView js call native method toast(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String message = json.optString("message");
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
        }
    }

    @JavascriptInterface
    public void toastLoading(String data) {
        LogUtil.debug("WebView js call native method toastLoading(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String message = json.optString("message");
            activity.showLoading(message);
        } catch (JSONException e) {
        }
    }

    @JavascriptInterface
    public void hideToast(String data) {
        LogUtil.debug("WebView js call native method toastLoading(" + data + ")");
        activity.hideLoading();
    }

    @JavascriptInterface
    public void copyContent(String data) {
        LogUtil.debug("WebView js call native method copyContent(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String content = json.optString("desc");
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void alert(String data) {
        LogUtil.debug("WebView js call native method alert(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String title = json.optString("title");
            String message = json.optString("message");
            String cancelButtonTitle = json.optString("cancelButtonTitle");
            JSONArray others = json.optJSONArray("otherButtonTitles");

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
            if (others != null && others.length() > 0) {
                builder.setPositiveButton(others.optString(0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.callJs("alertOtherClick({index:0})");
                            }
                        });
                    }
                });
            }
            if (others != null && others.length() > 1) {
                builder.setNeutralButton(others.optString(1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.callJs("alertOtherClick({index:1})");
                            }
                        });
                    }
                });
            }
            // The cancel button exists only when a non-empty cancel title is given, and it reports
            // alertCancelClick().
            if (!TextUtils.isEmpty(cancelButtonTitle)) {
                builder.setNegativeButton(cancelButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.callJs("alertCancelClick()");
                            }
                        });
                    }
                });
            }
            builder.create().show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showTitle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            final String title = json.optString("title");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateTitle(title);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void addGoods(String data) {
        LogUtil.debug("WebView js call native method addGoods(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
            input.flag = json.optInt("flag");
            input.num = json.optInt("num");
            input.specId = json.optString("specId");
            AddGoodsCartRequest request = new AddGoodsCartRequest(input, activity, AddGoodsCartRequest.Response.class);
            activity.sendRequest(request, new ApiCallback<AddGoodsCartRequest.Response>() {
                @Override
                public void onSuccess(ApiError error, AddGoodsCartRequest.Response response) {
                    // Updates the local cart entry from the response's specId and num rather than
                    // from the input values.
                    AccountManager.getInstance().updateCartItem(response.specId, response.num);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.callJs("addGoodsSuccess()");
                        }
                    });
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BroadcastActions.GOODS_UPDATE));
                }

                @Override
                public void onFailure(ApiError error, int errorCode, String errorDesc) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.callJs("addGoodsFail()");
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void closeWindow(String data) {
        LogUtil.debug("WebView js call native method closeWindow(" + data + ")");
        activity.finish();
    }

    @JavascriptInterface
    public void openWindow(String data) {
        LogUtil.debug("WebView js call native method openWindow(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String url = json.optString("urlScheme");

            Intent intent = Routes.openUrl(url).getIntent();
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onMenuShareTimeline(String data) {
        LogUtil.debug("WebView js call native method onMenuShareTimeline(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String title = json.optString("title");
            String desc = json.optString("desc");
            String imgUrl = json.optString("imgUrl");
            String link = json.optString("link");

            WxApiHelper.shareToTimeline(activity, title, desc, imgUrl, link, new WxApiHelper.ShareCallback() {
                @Override
                public void onShareSuccess() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.callJs("onMenuShareTimelineSuccess()");
                        }
                    });
                }

                @Override
                public void onShareFail() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.callJs("onMenuShareTimelineFail()");
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onMenuShareAppMessage(String data) {
        LogUtil.debug("WebView js call native method onMenuShareAppMessage(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String title = json.optString("title");
            String desc = json.optString("desc");
            String imgUrl = json.optString("imgUrl");
            String link = json.optString("link");

            WxApiHelper.shareToAppMessage(activity, title, desc, imgUrl, link, new WxApiHelper.ShareCallback() {
                @Override
                public void onShareSuccess() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.callJs("onMenuShareAppMessageSuccess()");
                        }
                    });
                }

                @Override
                public void onShareFail() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.callJs("onMenuShareAppMessageFail()");
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getUserInfo() {
        LogUtil.debug("WebView js call native method getUserInfo()");
        JSONObject json = new JSONObject();
        try {
            json.put("name", AccountManager.getAccount().getUserName());
            json.put("id", AccountManager.getAccount().getUserId());
            json.put("tk", AccountManager.getAccount().getToken());
            json.put("userMobile", AccountManager.getAccount().getUserMobile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.callJs("getUserInfoSuccess(" + json.toString() + ")");
            }
        });
    }

    @JavascriptInterface
    public void getAppInfo() {
        LogUtil.debug("WebView js call native method getAppInfo()");
        JSONObject json = new JSONObject();
        try {
            json.put("userId", AccountManager.getAccount().getUserId());
            if (AccountManager.getCityInfo() != null) {
                json.put("cityId", AccountManager.getCityInfo().cityId);
            }
            json.put("openId", AccountManager.getDeviceInfo().getOpenId());
            json.put("width", AccountManager.getDeviceInfo().getWidth());
            json.put("height", AccountManager.getDeviceInfo().getHeight());
            json.put("appVersion", AccountManager.getAppInfo().getVersion());
            json.put("storeId", AccountManager.getStoreId());
            json.put("app", LKApplication.getInstance().getPackageName());
            json.put("os", "android");
            json.put("channel", AccountManager.getAppInfo().getChannel());

            LocationInfo info = LocationManager.getInstance(LKApplication.getInstance()).getLocation();
            if (info != null) {
                json.put("lt", info.lat);
                json.put("ln", info.lng);
                json.put("cityName", info.cityName);
            }
            // "n" is "wifi" on Wi-Fi and "3G" for any other connection.
            if (AccountManager.getDeviceInfo().isWifi()) {
                json.put("n", "wifi");
            } else {
                json.put("n", "3G");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.callJs("getAppInfoSuccess(" + json.toString() + ")");
            }
        });
    }

    @JavascriptInterface
    public void appIsSupport() {
        LogUtil.debug("WebView js call native method appIsSupport()");
        JSONObject json = new JSONObject();
        try {
            boolean isWxInstalled = WxApiHelper.getInstance(activity).isWXAppInstalled();
            json.put("qq", 0);
            json.put("wechat", isWxInstalled ? 1 : 0);
            json.put("sina", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.callJs("appIsSupportSuccess(" + json.toString() + ")");
            }
        });
    }

    @JavascriptInterface
    public void showOptionMenu(String data) {
        LogUtil.debug("WebView js call native method showOptionMenu(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            final String menuTitle = json.optString("menuTitle");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setRightButton(menuTitle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.callJs("showOptionMenuMenuClick()");
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
