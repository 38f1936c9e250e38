/*
 * Drives the main screen the way the launcher opens it under Robolectric, and checks what it shows
 * and does. The checks cover the store picked from a location fix or a saved address, the
 * store-change broadcast, the cart badge and the unpaid-order dot on the tabs, and the refusal of
 * the shop tabs where no store serves. They also cover the update prompt and its seven-day gap,
 * the double-back exit, and silence after the screen is destroyed. The static helpers launch,
 * addToCart and tabs are shared with MainTabsTest. Each test sets the location with setLocation
 * before the screen is opened.
 */
package com.elvonia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.elvonia.mobile.business.main.LauncherActivity;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.ConfigManager;
import com.elvonia.mobile.common.OrderHelper;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.CommitOrderRequest;
import com.elvonia.mobile.request.MicroCartRequest;
import com.elvonia.mobile.request.PayRequest;
import com.jauker.widget.BadgeView;
import com.ljpz.store.R;
import com.elvonia.mobile.urlscheme.Routes;
import com.elvonia.util.LogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as the launcher opens it: location, store, cart badge, tabs, update prompt. */
public class MainScreenTest extends AppTestCase {

    /** The launcher, then the main screen it opens. */
    static MainActivity launch() {
        // The launcher is opened first so the main screen is reached along the app's real start
        // path. The Intent that started(launcher) yields is handed to open, and the cast throws
        // ClassCastException if that Intent leads anywhere but MainActivity.
        Activity launcher = open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        return (MainActivity) open(started(launcher));
    }

    /**
     * Adds num of specId to the cart by answering an AddGoodsCartRequest through the test base. No
     * storeId is set here, unlike the cart add in NetworkLayerTest.
     */
    static void addToCart(String specId, int num) {
        AddGoodsCartRequest.Input goods = AddGoodsCartRequest.newInput();
        goods.specId = specId;
        goods.num = num;
        answer(new AddGoodsCartRequest(goods, null, AddGoodsCartRequest.Response.class));
    }

    /**
     * The tests address tabs by position under the framework's android.R.id.tabhost: 1 is 分类, 3
     * the cart (购物车) and 4 个人中心, as the assertions below show.
     */
    static TabHost tabs(Activity main) {
        return (TabHost) main.findViewById(android.R.id.tabhost);
    }

    @Test
    public void firstStartLocatesTheAddressAndFindsTheStore() {
        // Each entry is the store id read at the moment a store-change broadcast arrives. The
        // assert therefore proves the id was already stored when the broadcast went out, not
        // merely set at some later point.
        final List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(AccountManager.getStoreId());
            }
        }, new IntentFilter("com.elvonia.storeid_change"));
        setLocation(SERVED);

        MainActivity main = launch();

        // The SERVED location resolves to store "101" and the address 武林广场.
        assertEquals("101", AccountManager.getStoreId());
        assertEquals("武林广场", AccountManager.getAddress().address);
        // contains rather than equals, so extra store-change broadcasts do not fail the test as
        // long as one carried "101".
        assertTrue(broadcasts.contains("101"));
        // logged out the mini cart is empty: no badge over 购物车
        assertEquals("[购物车]", texts(tabs(main).getTabWidget().getChildAt(3)).toString());
    }

    @Test
    public void loggedInUserGetsTheStoreOfTheAddressAndTheCartBadge() {
        login("qq-1001");
        // Three of spec 2007 go into the cart, so the 购物车 tab's texts should include the badge
        // count "3".
        addToCart("2007", 3);
        // 张三's saved address 1, known by its id alone (no coordinates to look a store up by); no fix
        AddressInfo address = new AddressInfo();
        address.addressId = 1;
        address.address = "武林广场";
        address.cityId = "1";
        AccountManager.setAddress(address);
        setLocation(null);

        MainActivity main = launch();

        assertEquals("101", AccountManager.getStoreId());
        // The badge is read as one of the texts under tab 3 rather than through a BadgeView
        // lookup.
        assertTrue(texts(tabs(main).getTabWidget().getChildAt(3)).contains("3"));
    }

    @Test
    public void unpaidOrdersPutADotOnMyCenter() throws Exception {
        login("qq-1001");
        addToCart("2004", 1);
        // The first order is committed and left unpaid. The same Input is reused for the second
        // commit below.
        CommitOrderRequest.Input order = CommitOrderRequest.newInput();
        order.addressId = 1;
        order.storeId = "101";
        answer(new CommitOrderRequest(order, null, CommitOrderRequest.Result.class));
        // a second order, settled by cash on delivery, is not unpaid
        addToCart("2004", 1);
        PayRequest.Input cash = new PayRequest.Input();
        // The second commit's order number is what the pay request settles.
        cash.orderSnMain = ((CommitOrderRequest.Result) answer(new CommitOrderRequest(order, null, CommitOrderRequest.Result.class))).orderSnMain;
        cash.payType = 1;
        answer(new PayRequest(null, cash, null));
        setLocation(SERVED);
        MainActivity main = launch();

        View my = tabs(main).getTabWidget().getChildAt(4);
        // Tapping 个人中心 and then settling lets whatever the tap triggers finish before the dot is
        // checked.
        my.performClick();
        settle();
        assertTrue(dotShown(my));
        // Two orders were committed and only the second was paid, so the unpaid count is exactly
        // 1.
        assertEquals(1, OrderHelper.getCount());

        // a new process shows the dot at its start, before 个人中心 is opened
        newProcess(MainActivity.class, OrderHelper.class);
        // After newProcess a fresh launch must show the dot on tab 4 without 个人中心 being tapped.
        assertTrue(dotShown(tabs(launch()).getTabWidget().getChildAt(4)));
    }

    /**
     * Depth-first search for any BadgeView under view, returning true at the first one that
     * isShown. isShown also requires every ancestor to be visible, so a badge inside a hidden
     * parent counts as no dot. A leaf that is not a BadgeView, or an empty group, yields false.
     */
    private static boolean dotShown(View view) {
        if (view instanceof BadgeView) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (dotShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void placeWithoutStoreKeepsNoStoreAndRefusesTheShopTabs() {
        setLocation(UNSERVED);
        MainActivity main = launch();

        // Store "-1" is what the screen keeps when the location has no serving store.
        assertEquals("-1", AccountManager.getStoreId());
        // the title shows the located address, though no store serves it
        assertEquals("[" + AccountManager.getAddress().address + "]",
                texts(main.findViewById(R.id.main_address_title)).toString());
        // Tabs 1 to 3 are each tapped from the home tab. The toast is reset per tab so the message
        // checked comes from that tap, and the current tab must stay 0.
        for (int tab = 1; tab <= 3; tab++) {
            ShadowToast.reset();
            tabs(main).getTabWidget().getChildAt(tab).performClick();
            assertEquals("请先选择开通地址", ShadowToast.getTextOfLatestToast());
            assertEquals(0, tabs(main).getCurrentTab());
        }
        // No fragment tagged 分类 or 购物车 exists, so the refused tabs were never built, not just
        // hidden.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("分类"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("购物车"));
    }

    @Test
    public void noFixSaysSo() {
        setLocation(null);
        launch();
        // With no location fix the screen toasts and keeps the same "-1" store as an unserved
        // place.
        assertEquals("未获取到定位信息", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", AccountManager.getStoreId());
    }

    /**
     * Scans every dialog Robolectric recorded as shown and returns the one still showing whose
     * positive button reads 下载更新, else null. The isShowing check ignores prompts from earlier
     * opens that have since closed, which the seven-day check relies on.
     */
    private static AlertDialog updatePrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && "下载更新".contentEquals(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * The cached configuration's versionCode is the installed one plus 1, so it is newer whatever
     * the build's version. With forceUpdate 1 the prompt loses its negative button and cannot be
     * cancelled, as the last asserts show; with 0 both buttons appear.
     */
    private static void cacheNewVersion(int forceUpdate) {
        Configuration configuration = new Configuration();
        configuration.androidVersion = new Configuration.AndroidVersion();
        configuration.androidVersion.versionCode = AccountManager.getAppInfo().getVersionCode() + 1;
        configuration.androidVersion.downloadUrl = "http://127.0.0.1/app.apk";
        configuration.androidVersion.forceUpdate = forceUpdate;
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).setConfiguration(configuration);
    }

    @Test
    public void newerVersionPromptsOnceInSevenDays() {
        setLocation(SERVED);
        cacheNewVersion(0);
        // Opened from the main-tab route directly, not through the launcher.
        MainActivity main = (MainActivity) open(Routes.mainTab(0).getIntent());

        AlertDialog prompt = updatePrompt();
        assertNotNull(prompt);
        assertEquals(View.VISIBLE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Tapping download must start ACTION_VIEW on the configured download URL and finish the
        // main screen.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent download = started(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/app.apk", download.getDataString());
        assertTrue(main.isFinishing());

        // the next start within 7 days does not prompt again
        ShadowDialog.reset();
        // A second open right after the first prompt must not prompt again.
        open(Routes.mainTab(0).getIntent());
        assertNull(updatePrompt());

        // after 7 days it does; a forced update cannot be cancelled
        ConfigManager.getInstance(main).setLastPromptTime(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        // The last prompt time was just moved 8 days back: 8 * 24 * 3600 * 1000L = 691,200,000 ms,
        // past the seven-day gap. The prompt is due again, now with a forced update.
        cacheNewVersion(1);
        open(Routes.mainTab(0).getIntent());
        prompt = updatePrompt();
        assertNotNull(prompt);
        assertEquals(View.GONE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(prompt).isCancelable());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        setLocation(SERVED);
        MainActivity main = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back is consumed (true) and only toasts; the activity stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The previous manager is kept so the finally block can put it back for later tests.
        SecurityManager before = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException carrying the status, so the test
        // JVM survives the exit and can check it. checkPermission is emptied so every other check,
        // including restoring the old manager, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second back did not try to exit.
            throw new AssertionError("no exit");
        } catch (SecurityException exit) {
            // Status 0 is the exit code expected from the second back within two seconds.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The screen was also finishing by the time exit was attempted.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aClosedMainScreenHearsNoMoreBroadcasts() {
        setLocation(SERVED);
        // Built through an ActivityController so the test can drive it through pause, stop and
        // destroy itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Routes.mainTab(0).getIntent()).setup();
        settle();
        main.pause().stop().destroy();
        // carts is taken before the broadcast and read after it. A value of 0 means no
        // MicroCartRequest followed the order-created broadcast once the screen was destroyed.
        int[] carts = sent(MicroCartRequest.class);
        // sendBroadcastSync delivers to any still-registered receiver on this thread before
        // returning.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent("com.elvonia.order_created"));
        settle();
        assertEquals(0, carts[0]);
    }

    @Test
    public void appStartsWithTheFirstActivity() {
        // Debug logging is turned on before launching.
        LogUtil.setDebug(true);
        setLocation(SERVED);
        launch();
        // Exactly one onApplicationStart under the "application" tag, although both the launcher
        // and the main screen are opened.
        assertEquals(1, ShadowLog.getLogsForTag("application").stream()
                .filter(item -> "onApplicationStart".equals(item.msg)).count());
    }
}
