package com.elvonia.mobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elvonia.mobile.business.web.js.JsObject;
import com.elvonia.mobile.business.web.webview.LKWebActivity;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.urlscheme.Routes;
import com.elvonia.mobile.request.CommitOrderRequest;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.stub.ShopServer;
import com.ljpz.store.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page, its JS bridge, and login. */
public class WebLoginTest extends AppTestCase {

    /**
     * Every test loads this page unchanged, as the first test checks with loaded(page); the #rule
     * and ?next=1 variants below are built from it.
     */
    private static final String PAGE = "http://127.0.0.1:8866/h5/activity.html";

    /**
     * Each helper looks the WebView up again by R.id.web_view instead of keeping it, so each one
     * works on whichever page Activity it is passed.
     */
    private static WebView web(Activity page) {
        return (WebView) page.findViewById(R.id.web_view);
    }

    /** The page opens url: true when the app ran it as an action. */
    private static boolean pageOpens(Activity page, String url) {
        // Calls the activity's own client directly, as WebView would before navigating; false
        // means the URL would load as an ordinary page.
        return shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url);
    }

    /**
     * The cast to JsObject fails with ClassCastException if the activity registered some other
     * type under that name.
     */
    private static JsObject bridge(Activity page) {
        return (JsObject) shadowOf(web(page)).getJavascriptInterface(LKWebActivity.JS_INTERFACE_NAME);
    }

    /**
     * Robolectric records each URL passed to loadUrl, javascript: URLs included, which is how the
     * tests see the page's JS callbacks such as addGoodsFail().
     */
    private static String loaded(Activity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.title_text)).getText().toString();
    }

    /**
     * Asks the bridge for one unit of spec 2001 with flag 0, the same goods the cart and checkout
     * tests use; the caller reads the page's callback only after settle().
     */
    private static void addGoods(Activity page) {
        bridge(page).addGoods("{\"specId\":\"2001\",\"num\":1,\"flag\":0}");
        settle();
    }

    /**
     * Returns a one-element array rather than an int so the anonymous receiver can increment it
     * while the caller keeps reading it; the receiver stays registered with the application's
     * LocalBroadcastManager for the rest of the test.
     */
    private static int[] count(String action) {
        final int[] n = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                n[0]++;
            }
        }, new IntentFilter(action));
        return n;
    }

    @Test
    public void webPageRunsItsActionsAndBridge() {
        // Title and url are Uri.encode'd so that the Chinese text and the page's own ':' and '/'
        // survive as query values; the activity shows the title and loads the url as given.
        Activity page = open("ljpz://web?title=" + Uri.encode("活动") + "&url=" + Uri.encode(PAGE));
        assertEquals("活动", title(page));
        assertEquals(PAGE, loaded(page));

        // setRightButton is consumed by the app (true): it sets the button's text to the title,
        // and a click on the button loads the given url in the same WebView.
        assertTrue(pageOpens(page, "ljpz://setRightButton?title=" + Uri.encode("规则") + "&url=" + Uri.encode(PAGE + "#rule")));
        TextView right = (TextView) page.findViewById(R.id.btn_right);
        assertEquals("规则", right.getText().toString());
        right.performClick();
        assertEquals(PAGE + "#rule", loaded(page));
        // A plain http link is no action, so the client returns false and the WebView loads it
        // itself.
        assertFalse(pageOpens(page, PAGE + "?next=1"));
        // a callback id that is no number does not stop the action
        assertTrue(pageOpens(page, "ljpz://setRightButton?callbackId=cb1&title=" + Uri.encode("说明") + "&url=" + Uri.encode(PAGE)));
        assertEquals("说明", right.getText().toString());

        // showTitle takes its argument as a JSON object; the new title is read only after
        // settle().
        bridge(page).showTitle("{\"title\":\"新标题\"}");
        settle();
        assertEquals("新标题", title(page));
        addGoods(page);  // logged out: the server refuses the cart
        // Logged out, the server's refusal reaches the page as a javascript: load of
        // addGoodsFail().
        assertEquals("javascript:addGoodsFail()", loaded(page));
    }

    @Test
    public void qqLoginLogsInOnTheServer() {
        // the main screen is up where no store serves
        setLocation(UNSERVED);
        // With UNSERVED set, the main tab starts with store id "-1", so the "101" checked later
        // can only come from the login.
        open(Routes.mainTab(0).getIntent());
        assertEquals("-1", AccountManager.getStoreId());

        // Counting starts here, so only the login below is seen, and exactly one broadcast is
        // expected.
        int[] logins = count("com.elvonia.usercenter.login");
        // qq-1001 is an account the server already knows: the login activity finishes, and the
        // account, its default address 1 and the store found for that address go into
        // AccountManager.
        Activity login = login("qq-1001");
        assertEquals(1, logins[0]);
        assertTrue(login.isFinishing());
        assertEquals("张三", AccountManager.getAccount().getUserName());
        assertEquals(1, AccountManager.getAddress().addressId);
        // the main screen looked the store up by the user's default address
        assertEquals("101", AccountManager.getStoreId());

        // The same goods as in the first test, now accepted because the session is logged in.
        Activity page = open("ljpz://web?url=" + Uri.encode(PAGE));
        addGoods(page);
        assertEquals("javascript:addGoodsSuccess()", loaded(page));
    }

    @Test
    public void qqLoginCancelledOrANewUserToBindAPhone() {
        // login(null) is a cancelled QQ authorisation: the app shows a toast, the activity stays
        // open and no login broadcast is sent.
        int[] logins = count("com.elvonia.usercenter.login");
        Activity cancelled = login(null);
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        assertFalse(cancelled.isFinishing());

        // qq-2002 has no bound phone: instead of logging in, the login page loads the server's
        // app_binding page with a uid and from=thirdparty, and the user stays logged out.
        Activity binding = login("qq-2002");
        assertTrue(loaded(binding), loaded(binding).matches("http://127\\.0\\.0\\.1:" + ShopServer.port()
                + "/index\\.php\\?app=member\\.member_elvonia&act=app_binding&uid=.+&from=thirdparty"));
        assertFalse(binding.isFinishing());
        assertFalse(AccountManager.isLoggedIn());
        assertEquals(0, logins[0]);
    }

    @Test
    public void payActionsPayThePagesOrder() {
        login("qq-1001");
        Activity page = open("ljpz://web?url=" + Uri.encode(PAGE));
        addGoods(page);
        // The order is committed directly with address 1 and store 101, the values the login set,
        // so the pay links below can name a real order_sn_main.
        CommitOrderRequest.Input input = CommitOrderRequest.newInput();
        input.addressId = 1;
        input.storeId = "101";
        // One-element array so the anonymous callback can hand the order number back; onFailure
        // does nothing, so sn[0] stays null if the request fails.
        final String[] sn = {null};
        new CommitOrderRequest(input, page, CommitOrderRequest.Result.class).send(new ApiCallback<CommitOrderRequest.Result>() {
            @Override
            public void onSuccess(ApiError request, CommitOrderRequest.Result result) {
                sn[0] = result.orderSnMain;
            }

            @Override
            public void onFailure(ApiError request, int errorCode, String errorMsg) {
            }
        });
        settle();

        // The alipay action pays the named order: after settle(), the order info passed to
        // PayTask.pay must carry the order number as subject plus a signature, and the web page
        // finishes.
        assertTrue(pageOpens(page, "ljpz://alipay?order_sn_main=" + sn[0] + "&money=39.90"));
        settle();
        String alipaid = PayTask.getLastOrderInfo();
        assertTrue(alipaid, alipaid.contains("subject=\"" + sn[0] + "\"") && alipaid.contains("&sign="));
        assertTrue(page.isFinishing());

        // WeChat is not installed here: the server answers its fields, Alipay is not asked, the page goes back
        Activity wxPage = open("ljpz://web?url=" + Uri.encode(PAGE));
        assertTrue(pageOpens(wxPage, "ljpz://wxpay?order_sn_main=" + sn[0]));
        settle();
        assertTrue(wxPage.isFinishing());
        assertEquals(alipaid, PayTask.getLastOrderInfo());
    }
}
