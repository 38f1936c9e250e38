/*
 * Exercises the 首页, 分类 and 个人中心 tabs by tapping visible texts and reading back the texts(...)
 * lists and the Intents the screen starts. tap finds a visible TextView with exactly the given
 * text, climbs to the nearest clickable ancestor or list row, clicks it and settles. tab taps a
 * tab label and returns the content container the tabs share. Every launch goes through
 * MainScreenTest.launch after setting the served location.
 */
package com.elvonia.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvonia.mobile.business.goods.CategoryGoodsActivity;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.common.AccountManager;
import com.ljpz.store.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 首页, 分类 and 个人中心 tabs of the main screen. */
public class MainTabsTest extends AppTestCase {

    /** Taps the visible text under root: its row in a list, else the nearest view that takes clicks. */
    private static void tap(View root, String text) {
        // Failing here lists the texts that were visible, which shows what the screen held
        // instead.
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        // The climb stops at root, at a view with a click listener, or at a direct child of an
        // AdapterView. If none is found on the way, root itself is clicked.
        while (view != root && !view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // A list row is clicked through performItemClick, because an AdapterView reports item
        // clicks to its OnItemClickListener rather than through the row's own onClick.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Settling after the click lets started Intents and reloaded lists be read at once by the
        // caller.
        settle();
    }

    /**
     * Depth-first, returning the first match in child order. A view that is not VISIBLE hides its
     * whole subtree. contentEquals compares any CharSequence, so styled text matches too, but only
     * on the whole text.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static MainActivity launch() {
        setLocation(SERVED);
        return MainScreenTest.launch();
    }

    /**
     * Every tab shows in the same R.id.real_tabcontent container, so the returned view holds
     * whichever tab the tap made current.
     */
    private static View tab(MainActivity main, String label) {
        tap(MainScreenTest.tabs(main).getTabWidget(), label);
        return main.findViewById(R.id.real_tabcontent);
    }

    @Test
    public void homeShowsTheAddressTheEntriesAndTheFloors() {
        MainActivity main = launch();

        assertEquals("[武林广场]", texts(main.findViewById(R.id.main_address_title)).toString());
        List<String> home = texts(main.findViewById(R.id.home_content));
        assertTrue(home.toString(), home.containsAll(java.util.Arrays.asList("新鲜水果节", "零食饮料", "进口水果",
                "今日特价", "智利车厘子  ￥39.90", "热销推荐", "原味薯片  ￥7.50")));
        tap(main.findViewById(R.id.home_content), "零食饮料");
        // The 零食饮料 entry on 首页 opens the category-goods URL with id 2 and its name.
        assertEquals("ljpz://categorygoodslist?id=2&name=零食饮料", started(main).getDataString());
        tap(main.findViewById(R.id.home_content), "原味薯片  ￥7.50");
        // A floor item's text is name, two spaces and price. Tapping it opens goods detail with
        // both the goods id 1006 and spec 2007.
        assertEquals("ljpz://goodsdetail?id=1006&specid=2007", started(main).getDataString());
    }

    @Test
    public void categoriesListAndOpenTheirGoods() {
        MainActivity main = launch();
        View list = tab(main, "分类");
        assertEquals("[水果, 零食饮料, 粮油]", texts(list).toString());

        tap(list, "水果");
        // Tapping a top category expands its sub-categories right after it in the same list.
        assertEquals("[水果, 进口水果, 国产水果, 零食饮料, 粮油]", texts(list).toString());
        tap(list, "国产水果");
        Intent goods = started(main);
        assertEquals(CategoryGoodsActivity.class.getName(), goods.getComponent().getClassName());
        // Tapping the sub-category 国产水果 opens CategoryGoodsActivity with the parent's id "1" and
        // name 水果, as asserted here.
        assertEquals("1", goods.getData().getQueryParameter("id"));
        assertEquals("水果", goods.getData().getQueryParameter("name"));
    }

    @Test
    public void categoryUrlSelectsItsCategory() {
        setLocation(SERVED);
        // Started straight from a category URL with no launcher. The list opens with 零食饮料 (id 2)
        // expanded into 饮料 and 休闲零食.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ljpz://categorygoodslist?id=2&name=零食饮料"))).setup();
        settle();
        View list = controller.get().findViewById(R.id.real_tabcontent);
        assertEquals("[水果, 零食饮料, 饮料, 休闲零食, 粮油]", texts(list).toString());

        // the running main screen gets the next URL (as from a 首页 entry): Android pauses it around onNewIntent
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ljpz://categorygoodslist?id=3&name=粮油")))
                .resume();
        settle();
        // The new URL switches to tab 1 (分类), and the list now shows 粮油 expanded with 零食饮料
        // collapsed.
        assertEquals(1, MainScreenTest.tabs(controller.get()).getCurrentTab());
        assertEquals("[水果, 零食饮料, 粮油, 大米, 食用油]", texts(list).toString());
    }

    @Test
    public void myCenterShowsTheUserAndLogsOut() {
        final List<String> logouts = new ArrayList<>();
        // Each logout broadcast's action is recorded so the count of logouts sent can be asserted.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logouts.add(intent.getAction());
            }
        }, new IntentFilter("com.elvonia.usercenter.logout"));
        login("qq-1001");
        setLocation(SERVED);
        // a link straight to 个人中心, into a new process
        MainActivity main = (MainActivity) open("ljpz://main?tabIndex=4");

        // The content container holds 个人中心 because the link asked for tab 4.
        View my = main.findViewById(R.id.real_tabcontent);
        // The logged-in view lists the user, the account line, the three order counts (all 0) and
        // the menu entries.
        assertEquals("[张三, 账号：13800000001, 待付款 0    待收货 0    退款 0, 修改密码, 关于我们, 退出登录]",
                texts(my).toString());

        tap(my, "退出登录");
        // Logging out clears the login, sends exactly one logout broadcast and shrinks the menu to
        // 登录 and 关于我们.
        assertFalse(AccountManager.isLoggedIn());
        assertEquals(1, logouts.size());
        assertEquals("[登录, 关于我们]", texts(my).toString());
        tap(my, "登录");
        // 登录 opens the login web page through its URL.
        assertEquals("ljpz://loginweb", started(main).getDataString());
    }
}
