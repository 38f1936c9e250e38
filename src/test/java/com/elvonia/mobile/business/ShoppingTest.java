package com.elvonia.mobile.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvonia.mobile.AppTestCase;
import com.elvonia.mobile.business.goods.CategoryGoodsActivity;
import com.elvonia.mobile.business.goods.CategoryGoodsFragment;
import com.elvonia.mobile.business.store.StoreIndexActivity;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.Cart;
import com.elvonia.mobile.data.CartOrderMsg;
import com.elvonia.mobile.data.DomainData;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.CartRequest;
import com.elvonia.mobile.request.GetStoreListRequest;
import com.elvonia.mobile.request.GoodsGridRequest;
import com.elvonia.mobile.urlscheme.PayOrderIntent;
import com.elvonia.mobile.urlscheme.Routes;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.jauker.widget.BadgeView;
import com.ljpz.store.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 商城, the store page, the category page, goods detail and the cart against the stub server. */
public class ShoppingTest extends AppTestCase {

    @Test
    public void storeTabListsTheStoresPageByPageAndOpensOne() {
        // SERVED puts the device where stores serve; tab 2 is 商城.
        setLocation(SERVED);
        Activity main = open("ljpz://main");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ListView list = (ListView) main.findViewById(R.id.store_list);
        // while the page loads, its loading row is no store: the list hands no tap on it to the store list
        assertFalse(list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));
        settle();
        // 杭州's two stores; the empty second page ended the list, so no footer row is left
        assertEquals(2, list.getAdapter().getCount());
        // texts(list) gives each row's store name and then its delivery rule, row by row.
        assertEquals("[武林门店, 满39元免配送费，不满收5元, 西湖门店, 满59元免配送费，不满收8元]", texts(list).toString());
        // Tapping row 0 opens that store's goods list through a storegoodslist link carrying its
        // shopid and name.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("ljpz://storegoodslist?shopid=101&name=武林门店", started(main).getDataString());
    }

    @Test
    public void storeTabReloadsOnABroadcastOnlyWhileItIsShown() {
        setLocation(SERVED);
        Activity main = mainTab(2);
        ListView list = (ListView) main.findViewById(R.id.store_list);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
        // the list empties for the reload, and its adapter is told so before the new page answers
        broadcasts.sendBroadcastSync(new Intent("com.elvonia.storeid_change"));
        // ListView.getCount() is the count taken from the adapter's last change notification;
        // matching the adapter's own count means notifyDataSetChanged ran when the list emptied,
        // before the reload answers.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        settle();
        assertEquals(2, list.getAdapter().getCount());
        // once 商城 is left its view is gone, and it no longer reloads
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        settle();
        // sent(..) is taken only after the tab switch, so requests made while switching are not
        // counted; a count of zero after the broadcast shows the hidden tab no longer loads.
        int[] loads = sent(GetStoreListRequest.class);
        broadcasts.sendBroadcastSync(new Intent("com.elvonia.storeid_change"));
        settle();
        assertEquals(0, loads[0]);
    }

    @Test
    public void storePageShowsItsTabsAndGoodsAndAddsToTheCart() {
        login("qq-1001");
        // Opened by link for shop 101; the title bar shows the link's name value.
        Activity store = open("ljpz://storegoodslist?shopid=101&name=武林门店");
        assertEquals("武林门店", ((TextView) store.findViewById(R.id.title_text)).getText().toString());
        // The store's categories become TabLayout tabs in the order the server lists them.
        assertEquals("[进口水果, 国产水果, 饮料, 大米]", tabs(store));
        // find returns the first shown GoodsBriefShow, that is, the first goods of the tab on
        // screen.
        GoodsBriefShow goods = find(store.getWindow().getDecorView(), GoodsBriefShow.class);
        assertEquals("[智利车厘子, ￥39.90, +]", texts(goods).toString());
        // The add button is found by its content description, not by an id.
        addButton(goods).performClick();
        settle();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals("35.90", AppTestCase.<Cart>answer(new CartRequest(null, Cart.class)).totalPrice); // 车厘子 at its promotion price
    }

    @Test
    public void categoryPageAddsToTheCartOnlyWhenLoggedIn() {
        // Opened logged out: the category page and its goods show without a login.
        Activity page = open(categoryPage());
        assertEquals("[进口水果, 国产水果]", tabs(page));
        GoodsBriefShow goods = find(page.getWindow().getDecorView(), GoodsBriefShow.class);
        assertEquals("[智利车厘子, ￥39.90, +]", texts(goods).toString());
        // Tapping the goods itself, not its button, opens goods detail by goods id and spec id.
        goods.performClick();
        assertEquals("ljpz://goodsdetail?id=1001&specid=2001", started(page).getDataString());

        addButton(goods).performClick(); // logged out: the server answers 303
        settle();
        assertEquals("ljpz://loginweb", started(page).getDataString());
        login("qq-1001");
        addButton(goods).performClick();
        settle();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        // AccountManager's cart count reflects the one item just added.
        assertEquals(1, AccountManager.getInstance().getCartCount());
    }

    @Test
    public void categoryPageAsksForNoMorePagesAfterAFailedOne() throws Exception {
        Activity page = open(categoryPage());
        CategoryGoodsFragment shown = (CategoryGoodsFragment) ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        // as after a full first page: more are to come
        Field loadedAll = CategoryGoodsFragment.class.getDeclaredField("loadedAll");
        // loadedAll is private, so the test sets it through reflection.
        loadedAll.setAccessible(true);
        loadedAll.set(shown, false);
        DomainData down = new DomainData();
        // Nothing is expected to listen on local port 9, so the next page request is expected to
        // fail.
        down.domain = "http://127.0.0.1:9";
        AppConfig.getInstance().setCurrentDomain(down);
        // The counter is taken before the redraw; exactly one request is expected, the failed
        // page, and none after that failure.
        int[] asked = sent(GoodsGridRequest.class);
        GridView grid = (GridView) shown.getView().findViewById(R.id.tab_goods_gridview);
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged(); // shows the last goods again
        settle();
        assertEquals(1, asked[0]);
    }

    @Test
    public void categoryAndStorePagesShowTheSameGoodsWhenRecreated() {
        // Both pages are built with Robolectric.buildActivity so that the same controller can
        // recreate them.
        sameGoodsWhenRecreated(Robolectric.buildActivity(CategoryGoodsActivity.class, categoryPage()));
        sameGoodsWhenRecreated(Robolectric.buildActivity(StoreIndexActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ljpz://storegoodslist?shopid=101&name=武林门店"))));
    }

    /** Turned, the page's pager brings its fragments back from the saved state: they show what they showed. */
    private static void sameGoodsWhenRecreated(ActivityController<? extends Activity> page) {
        // setup() runs create, start, postCreate, resume and visible; recreate() then saves the
        // state, destroys the activity and builds a new one from that state.
        page.setup();
        settle();
        String shown = screenText(page.get());
        page.recreate();
        settle();
        // After recreate(), page.get() returns the new activity, so screenText reads the rebuilt
        // screen.
        assertEquals(shown, screenText(page.get()));
    }

    @Test
    public void goodsDetailShowsTheGoodsAndAddsToTheCart() {
        login("qq-1001");
        // Logged in, goods 1001 with spec 2001; only the start of the screen text is compared,
        // since the rest follows after 车厘子尝鲜价.
        Activity detail = open("ljpz://goodsdetail?id=1001&specid=2001");
        String screen = screenText(detail);
        assertTrue(screen, screen.startsWith("返回 | 商品详情 | 智利车厘子 | 39.90 | ￥49.90 | 月销量 320 | 限购5件 | 车厘子尝鲜价 | "));
        TextView marketPrice = (TextView) detail.findViewById(R.id.oldprice);
        // The market price is struck through by the paint flag, not by its text.
        assertTrue((marketPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        detail.findViewById(R.id.addcart).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the slide, then the request
        settle();
        // The badge now reads 1, and the server's cart totals 车厘子's promotion price of 35.90.
        assertEquals("1", find(detail.getWindow().getDecorView(), BadgeView.class).getText().toString());
        assertEquals("35.90", AppTestCase.<Cart>answer(new CartRequest(null, Cart.class)).totalPrice);
        detail.findViewById(R.id.cart_linear).performClick();
        assertEquals("ljpz://goodsdetailcart", started(detail).getDataString());
    }

    @Test
    public void soldOutGoodsCannotBeAdded() {
        // Goods 1004 with spec 2005 is sold out on the server: without any login, the page shows
        // its name and the stockout mark and disables the add button.
        Activity detail = open("ljpz://goodsdetail?id=1004&specid=2005");
        assertTrue(screenText(detail).contains("赣南脐橙"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.stockout_mark).getVisibility());
        assertFalse(detail.findViewById(R.id.addcart).isEnabled());
    }

    @Test
    public void cartChangesCountsDeletesAndChecksOut() {
        login("qq-1001");
        // Spec 2001 (车厘子) and spec 2007 (原味薯片) are added on the server before the cart tab loads.
        answer(add("2001"));
        answer(add("2007"));
        setLocation(SERVED);
        Activity main = mainTab(3);
        ListView list = (ListView) main.findViewById(R.id.cart_list);
        // Each row reads name, price, minus, count, plus and 删除.
        assertEquals("[智利车厘子, ￥35.90, -, 1, +, 删除, 原味薯片, ￥5.00, -, 1, +, 删除]", texts(list).toString());

        // Plus on row 0 raises 车厘子 to 2, so the total becomes 2 × 35.90 + 5.00 = 76.80.
        list.getChildAt(0).findViewById(R.id.cart_item_plus).performClick();
        settle();
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.cart_item_count)).getText().toString());
        assertEquals("合计：￥76.80", ((TextView) main.findViewById(R.id.cart_total)).getText().toString());
        // Deleting row 1 (薯片) leaves one row worth 2 × 35.90 = 71.80; the badge shows that row's
        // quantity, 2, and the server's cart agrees.
        list.getChildAt(1).findViewById(R.id.cart_item_delete).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("合计：￥71.80", ((TextView) main.findViewById(R.id.cart_total)).getText().toString());
        assertEquals("2", find(main.getWindow().getDecorView(), BadgeView.class).getText().toString());
        assertEquals("71.80", AppTestCase.<Cart>answer(new CartRequest(null, Cart.class)).totalPrice);

        // Checkout hands PayOrder a CartOrderMsg holding store 101, city 1, address 1 and the
        // device's open id.
        main.findViewById(R.id.cart_checkout).performClick();
        Intent pay = started(main);
        assertEquals("ljpz://payorder", pay.getDataString());
        CartOrderMsg msg = new PayOrderIntent(pay).getCartOrderMsg();
        assertEquals("101 1 1 " + AccountManager.getDeviceInfo().getOpenId(),
                msg.storeId + " " + msg.cityId + " " + msg.addressId + " " + msg.openId);
    }

    @Test
    public void emptyCartDoesNotCheckOut() {
        login("qq-1001");
        setLocation(SERVED);
        Activity main = mainTab(3);
        // An empty cart shows its empty view; tapping 去结算 only shows a toast and starts nothing.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cart_empty).getVisibility());
        main.findViewById(R.id.cart_checkout).performClick();
        assertEquals("购物车是空的", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));
    }

    /**
     * Routes builds the category link for id 1, named 水果; setClass makes it an explicit intent for
     * CategoryGoodsActivity, as buildActivity needs.
     */
    private static Intent categoryPage() {
        return Routes.categoryGoodsListById(1, "水果").getIntent()
                .setClass(RuntimeEnvironment.getApplication(), CategoryGoodsActivity.class);
    }

    /**
     * Switches tabs and then calls settle(), so the tab's first load has answered before the
     * caller looks.
     */
    private static Activity mainTab(int tab) {
        Activity main = open("ljpz://main");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        settle();
        return main;
    }

    /**
     * One unit of the given spec, with no activity passed, for answer(..) to send outside any
     * screen.
     */
    private static AddGoodsCartRequest add(String specId) {
        AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
        input.specId = specId;
        input.num = 1;
        return new AddGoodsCartRequest(input, null, AddGoodsCartRequest.Response.class);
    }

    /**
     * A tab with no text adds null, which prints as "null" in the returned string.
     */
    private static String tabs(Activity page) {
        TabLayout tabs = (TabLayout) page.findViewById(R.id.home_tab);
        ArrayList<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }

    /**
     * found.get(0) throws IndexOutOfBoundsException if no view carries that description.
     */
    private static View addButton(GoodsBriefShow goods) {
        ArrayList<View> found = new ArrayList<>();
        goods.findViewsWithText(found, "加入购物车", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** The first shown view of the type under view. */
    private static <V extends View> V find(View view, Class<V> type) {
        // A view of the type that is not shown (it or an ancestor is hidden) is skipped, but its
        // children are still searched.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        // instanceof is checked on every turn, so a plain View ends the loop at once; children are
        // searched in index order, depth first, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Nothing shown matched; callers that use the result directly will then throw.
        return null;
    }
}
