/*
 * Hosts the app's five-tab main screen and keeps the current store (商圈) id in AccountManager up to
 * date. The id comes from the saved address, a coordinate lookup or a fresh device location, and
 * the value "-1" blocks the category, store and cart tabs. Results travel as local broadcasts: one
 * receiver turns them into cart reloads, badge updates and further location refreshes, and the two
 * site lookups send STORE_ID_CHANGE themselves. onCreate checks for updates, registers the
 * receiver and parses the intent before super.onCreate, then adds the tabs before initTabs, which
 * reads the tab views by position.
 */
package com.elvonia.mobile.business.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabHost;

import com.jauker.widget.BadgeView;
import com.ljpz.store.R;
import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.business.location.LocationInfo;
import com.elvonia.mobile.business.location.LocationManager;
import com.elvonia.mobile.business.home.HomeFragment;
import com.elvonia.mobile.business.membercenter.MyFragment;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.AddressManager;
import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.common.OrderHelper;
import com.elvonia.mobile.common.SiteCache;
import com.elvonia.mobile.common.TabFragmentActivity;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;
import com.elvonia.mobile.data.Site;
import com.elvonia.mobile.data.StoreId;
import com.elvonia.mobile.urlscheme.MainIntent;
import com.elvonia.mobile.request.GetSiteMsgByCoordinateRequest;
import com.elvonia.mobile.request.GetStoreIdRequest;
import com.elvonia.mobile.request.MicroCartRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on TabFragmentActivity for tabHost, tabManager, addTab, initTabHost, sendRequest and the
 * progress, toast and message helpers used below.
 */
public class MainActivity extends TabFragmentActivity {
    /**
     * Host of a launching Uri that opens the category tab; PARAM_ID and PARAM_NAME are the query
     * keys read from that Uri.
     */
    private static final String CATEGORY_GOODS_LIST_HOST = "categorygoodslist";
    private static final String PARAM_ID = "id";
    private static final String PARAM_NAME = "name";

    /**
     * Static so updateBadge can be called without an instance; both stay null until initTabs
     * creates them, hence the null checks in updateBadge and onTabSelected, and each new
     * MainActivity replaces them.
     */
    static BadgeView cartBadge;
    static BadgeView myBadge;

    /**
     * Each pending request is kept so the next load can cancel it; the success callbacks set the
     * field back to null.
     */
    private GetStoreIdRequest storeIdRequest;
    private GetSiteMsgByCoordinateRequest siteRequest;
    /**
     * 分类列表隐藏参数
     */
    private String categoryId;
    private String categoryName;
    /**
     * Filled in the same order as the addTab calls, so a label's position here is its tab index.
     */
    private List<String> tabNames;
    /**
     * The same Bundle instance is handed to the category tab in onCreate and rewritten in
     * onNewIntent.
     */
    private Bundle categoryArgs;
    private ImageView cartIcon;
    private BroadcastReceiver actionReceiver;
    /**
     * Kept apart from siteRequest, so the cached-address check and the main coordinate lookup do
     * not cancel each other.
     */
    private GetSiteMsgByCoordinateRequest regionSiteRequest;
    /**
     * Tab index from 0 to 4 chosen by parseIntent: 0 by default, 1 for a category Uri.
     */
    private int selectedTab;
    private AlertDialog alertDialog;
    /**
     * Created in initTabs and reused by showAlert, so showAlert needs initTabs to have run.
     */
    private AlertDialog.Builder dialogBuilder;
    private MicroCartRequest microCartRequest;
    /**
     * Set in initTabs and cleared by the first STORE_ID_CHANGE broadcast, so applyCachedAddress
     * runs at most once per initTabs.
     */
    private boolean initialLoad;
    /*
     * 判断商圈id变更是否由于手动切换位置导致
     */
    private boolean storeSwitchPending;
    /**
     * Starting at 0 makes the first back press show the exit hint instead of exiting.
     */
    private long lastBackPressTime = 0;

    /**
     * Receivers are registered before the tabs exist so that broadcasts caused by initTabs, such
     * as STORE_ID_CHANGE from refreshLocation, are caught. parseIntent must run before
     * categoryArgs is filled, or the category tab would get no id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // 创建时检查是否需要更新
        checkForUpdate();

        // 注册广播接收器
        registerReceivers();

        // 根据Intent设置要显示的tab
        parseIntent(getIntent());

        // 初始化根布局
        super.onCreate(savedInstanceState);

        // 设置分类列表
        categoryArgs = new Bundle();
        // Null when the launching intent carried no category Uri.
        categoryArgs.putString("paramCategoryId", categoryId);
        categoryArgs.putString("paramCategoryName", categoryName);

        // 以下初始化5个tab
        super.setTabBackground(R.drawable.tab_default_bg);
        // The order of these calls fixes the indices used elsewhere: 0 home, 1 category, 3 cart, 4
        // personal center.
        super.addTab("首页", R.layout.tab_indicator_home, HomeFragment.class, null);
        super.addTab("分类", R.layout.tab_indicator_goods, GoodsListFragment.class, categoryArgs);
        super.addTab("商城", R.layout.tab_indicator_store, MainStoreFragment.class, null);
        super.addTab("购物车", R.layout.tab_indicator_cart, MainCartFragment.class, null);
        super.addTab("个人中心", R.layout.tab_indicator_myact, MyFragment.class, null);
        tabNames = new ArrayList<>();
        tabNames.add("首页");
        tabNames.add("分类");
        tabNames.add("商城");
        tabNames.add("购物车");
        tabNames.add("个人中心");
        // Must follow every addTab call because initTabs reads tab widget children 3 and 4.
        initTabs();
    }

    /**
     * 在Activity已经存在的情况下接受到新的intent.
     *
     * @param intent 新的intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // 调用父类
        super.onNewIntent(intent);

        // 根据Intent设置要显示的tab
        parseIntent(intent);

        // 手动显示这个tab
        this.tabHost.setCurrentTab(selectedTab);
        // TODO: 如何refresh这个tab以使其根据新的配置显示其该显示的内容？
        categoryArgs.putString("paramCategoryId", categoryId);
        // Writes into the Bundle already given to the category tab rather than a new one, so the
        // new id and name sit in that tab's arguments.
        categoryArgs.putString("paramCategoryName", categoryName);

    }

    @Override
    protected void onDestroy() {
        // 注销 onCreate 中注册的广播接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        // The single receiver covers all eleven filters, so this one call removes every
        // registration made in registerReceivers.
        super.onDestroy();
    }

    /**
     * The back key is always consumed, and a second press within 2000 ms exits. Example: with
     * lastBackPressTime 0, a press at 10000 shows the hint and stores 10000; a press at 11500
     * (1500 ms later) finishes and calls System.exit; a press at 12500 instead would show the hint
     * again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            result = true;
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    @Override
    public void onTabSelected(String tagName) {
        // Opening 个人中心 clears its badge (at a start on 个人中心, initTabs has not made it yet).
        if ("个人中心".equals(tagName) && myBadge != null)
            myBadge.setBadgeCount(0);

        super.onTabSelected(tagName);
    }

    /**
     * @param intent 用于启动该Activity的Intent.
     */
    private void parseIntent(Intent intent) {
        // 赋以默认值
        if (intent != null) {
            // MainIntent reads the tab index from the intent's extras; with no intent the default
            // is the home tab.
            selectedTab = new MainIntent(intent).getTabIndex();
        } else {
            selectedTab = 0;
        }

        // 如果是通过Uri启动的话,特殊处理一下.
        final Uri uri = intent.getData();
        if (uri != null) {
            if (CATEGORY_GOODS_LIST_HOST.equals(uri.getHost())) {
                selectedTab = 1;
                // 获取tab1即分类列表所需参数
                categoryId = uri.getQueryParameter(PARAM_ID);
                categoryName = uri.getQueryParameter(PARAM_NAME);
            }
        }
    }

    /**
     * Runs from the tab-change listener and hands the fragment switch to tabManager. The category,
     * store and cart tabs are refused while the store id is "-1": the view is reset to tab 0, home
     * is shown and a toast asks for an address. The cart check also treats a null store id as
     * unset. An unknown tag changes nothing.
     */
    private void handleTabChange(String tabName) {
        switch (tabName) {
            // 处理个人中心Tab
            case "个人中心":
                tabManager.onTabChanged(tabName);
                // Opening the personal center also asks OrderHelper to refresh its order data.
                OrderHelper.refresh();
                break;

            // 处理购物车Tab
            case "购物车":
                if ((AccountManager.getStoreId() == null) || AccountManager.getStoreId().equals("-1")) {
                    tabHost.setCurrentTab(0);
                    tabManager.onTabChanged("首页");
                    showToast("请先选择开通地址");
                } else {
                    tabManager.onTabChanged(tabName);
                }
                break;

            // 处理商城Tab
            case "商城":
                if (AccountManager.getStoreId().equals("-1")) {
                    tabHost.setCurrentTab(0);
                    tabManager.onTabChanged("首页");
                    showToast("请先选择开通地址");
                } else {
                    tabManager.onTabChanged(tabName);
                }
                break;

            // 处理分类Tab
            case "分类":
                if (AccountManager.getStoreId().equals("-1")) {
                    tabHost.setCurrentTab(0);
                    tabManager.onTabChanged("首页");
                    showToast("请先选择开通地址");
                } else
                    tabManager.onTabChanged(tabName);
                break;

            // 处理首页Tab
            case "首页":
                tabManager.onTabChanged(tabName);
                break;
        }
    }

    private void initTabs() {
        initTabHost();
        // Set before refreshLocation, so the STORE_ID_CHANGE it causes counts as the first load.
        initialLoad = true;

        // 手动显示这个tab
        this.tabHost.setCurrentTab(selectedTab);

        // 加入点击处理
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                handleTabChange(tabId);
            }
        });

        // 初始化对话框对象
        dialogBuilder = new AlertDialog.Builder(this);

        // 初始化购物车Badge
        cartBadge = new BadgeView(this);
        // Child index 3 is the cart tab because of the addTab order; its icon is both the badge
        // anchor and the cart animation view.
        cartIcon = (ImageView) this.tabHost.getTabWidget().getChildAt(3).findViewById(R.id.tab_image);
        setupBadge(cartBadge, cartIcon);
        // 个人中心
        myBadge = new BadgeView(this);
        ImageView myIcon = (ImageView) this.tabHost.getTabWidget().getChildAt(4)
                .findViewById(R.id.tab_image);
        setupBadge(myBadge, myIcon);
        // A logged-in user gets the order dot at once from cached counts; otherwise OrderHelper is
        // refreshed instead.
        if (AccountManager.isLoggedIn()) {
            // 个人中心加载消息提醒
            updateBadge(4, 0);
        } else {
            OrderHelper.refresh();
        }


        // 根据已保存地址或定位加载商圈
        refreshLocation();


        // The cart animation target is the bottom edge at three quarters of the screen width,
        // which falls inside the fourth of five equal tabs (the cart). Example: 1080x1920 gives x
        // = 1080*3/4 = 810 and y = 1920. Multiplying before dividing keeps 3/4 from becoming 0 in
        // integer math.
        int y = AccountManager.getScreenInfo().getHeight();
        int x = AccountManager.getScreenInfo().getWidth() * 3 / 4;
        CartAnimator.getInstance().setTargetLocation(new int[]{x, y});
    }

    /**
     * Linear search over tabNames; a tag that is not found returns 0, the same as the home tab.
     */
    private int indexOfTab(String selectedTag) {
        int index = 0;
        for (int i = 0; i < tabNames.size(); i++) {
            if (tabNames.get(i).equals(selectedTag)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Anchors the badge to a tab icon with fixed size, centring and margins shared by both badges.
     */
    private void setupBadge(BadgeView badge, ImageView container) {
        badge.setTargetView(container);
        badge.setTextSize(6.5f);
        badge.setBadgeGravity(Gravity.CENTER_HORIZONTAL);
        badge.setBadgeMargin(7, 4, 0, 0);
    }

    /**
     * Indices match tab positions. Index 3 shows the given cart count. Index 4 ignores count and
     * sets empty text, a dot, only when OrderHelper reports more than zero orders. Any other index
     * does nothing.
     */
    public static void updateBadge(int index, int count) {
        switch (index) {
            case 3:
                if (cartBadge != null) {
                    cartBadge.setBadgeCount(count);
                }
                break;

            case 4:
                if (myBadge != null) {
                    if (OrderHelper.getCount() > 0) {
                        myBadge.setText("");
                    }
                }
                break;
        }
    }

    /**
     * Builds a region from the last device location and checks it with loadSiteByRegion; with no
     * location or an empty address nothing is sent.
     */
    private void applyCachedAddress() {
        LocationInfo lastLocation = AccountManager.getLocationManager().getLastLocation();
        // 没有缓存地址
        if (lastLocation == null || TextUtils.isEmpty(lastLocation.address)) {
        } else {
            // 手动定位加载站点
            RegionInfoPlusCityIdAndName region = new RegionInfoPlusCityIdAndName();
            region.address = lastLocation.address;
            region.cityId = String.valueOf(AccountManager.getLocationManager().getCityId(lastLocation.cityName));
            region.latitude = String.valueOf(lastLocation.latitude);
            region.longitude = String.valueOf(lastLocation.longitude);
            loadSiteByRegion(region);
        }
    }

    /**
     * Logged in with a saved address whose addressId is above 0: the server maps that id to a
     * store. Logged in with any other saved address: coordinate lookup. Logged in without an
     * address: nothing happens. Logged out: the saved address's coordinates are used, or, when
     * there is none, a device fix is requested and handled in onLocated.
     */
    private void refreshLocation() {
        if (AccountManager.isLoggedIn()) {
            if (AccountManager.getAddress() != null) {
                if (AccountManager.getAddress().addressId > 0) {
                    // 加载商圈
                    loadStoreId();
                } else {
                    // 手动定位加载站点
                    AddressInfo address = AccountManager.getAddress();
                    loadSiteByCoordinate(address.latitude, address.longitude, address.cityId);
                }
            }
        } else {
            // 检查地址
            if (AccountManager.getAddress() != null) {
                // 手动定位加载站点
                AddressInfo address = AccountManager.getAddress();
                loadSiteByCoordinate(address.latitude, address.longitude, address.cityId);
            } else {
                showProgress("正在定位");
                // 在回调中加载站点
                AccountManager.getLocationManager().requestLocation(new LocationManager.LocationCallback() {
                    @Override
                    public void onLocationResult(LocationInfo location) {
                        dismissProgress();
                        onLocated(location);
                    }
                });
            }
        }
    }

    /**
     * Also called from the ADDRESS_LOCATION broadcast. A missing fix or empty address only shows a
     * toast.
     */
    public void onLocated(LocationInfo location) {
        if ((location == null) || TextUtils.isEmpty(location.address)) {
            showToast("未获取到定位信息");
        } else {
            loadSiteByCoordinate(String.valueOf(location.latitude), String.valueOf(location.longitude),
                    AccountManager.getLocationManager().getCityId(location.cityName));

            // 手动定位
            AddressInfo address = new AddressInfo();
            address.address = location.address;
            address.cityId = String.valueOf(AccountManager.getLocationManager().getCityId(location.cityName));
            address.latitude = String.valueOf(location.latitude);
            address.longitude = String.valueOf(location.longitude);
            // Saves the fix as an address with no addressId, so later refreshLocation calls go
            // through the coordinate branch.
            AccountManager.setAddress(address);
            // 发送去头部广播
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(BroadcastActions.ADDRESS_CHANGE));
        }
    }

    /**
     * Does nothing without a saved address. On success the id is saved and STORE_ID_CHANGE is
     * broadcast. The exception is when storeSwitchPending is set and the id has not changed: the
     * flag is cleared and nothing is sent.
     */
    private void loadStoreId() {
        // 检查是否重复
        if (this.storeIdRequest != null) {
            this.storeIdRequest.cancel();
        }
        if (AccountManager.getAddress() != null) {
            GetStoreIdRequest.Input input = GetStoreIdRequest.newInput();
            input.addressId = AccountManager.getAddress().addressId;
            this.storeIdRequest = new GetStoreIdRequest(input, this, StoreId.class);
            showProgress("加载中");

            sendRequest(this.storeIdRequest,
                    new ApiCallback<StoreId>() {
                        @Override
                        public void onSuccess(ApiError error, StoreId ret) {
                            dismissProgress();
                            MainActivity.this.storeIdRequest = null;
                            // 手动切换地址引起的变更, 商圈未变化时直接返回; 否则保存ID并广播
                            if (MainActivity.this.storeSwitchPending) {
                                // 清除标识
                                MainActivity.this.storeSwitchPending = false;
                                // 实际没有变化
                                if (ret.storeId.equals(AccountManager.getStoreId())) {
                                    return;
                                }
                                // 真实变化
                                else {
                                    AccountManager.setStoreId(ret.storeId);
                                }
                            }
                            // 未经用户触发的变化
                            else {
                                AccountManager.setStoreId(ret.storeId);
                            }
                            // 发送广播
                            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(
                                    new Intent(BroadcastActions.STORE_ID_CHANGE));
                        }

                        @Override
                        public void onFailure(ApiError error, int errorCode, String errorMsg) {
                            dismissProgress();
                            // A 400 stores the "-1" sentinel that blocks three tabs and
                            // loadMicroCart; no STORE_ID_CHANGE is sent here, so listeners are not
                            // told of it.
                            if (errorCode == 400) {
                                AccountManager.setStoreId("-1");
                            } else {
                                String message = TextUtils.isEmpty(errorMsg) ? "请求数据出现错误"
                                        : errorMsg;
                                showToast(message);
                            }
                            // 清除标识
                            MainActivity.this.storeSwitchPending = false;
                        }
                    });
        }
    }

    /**
     * Same success handling as loadStoreId, but the store id is looked up from coordinates and
     * city id instead of an address id.
     */
    private void loadSiteByCoordinate(String lat, String lon, String cityId) {
        // 检查是否重复
        if (this.siteRequest != null) {
            this.siteRequest.cancel();
        }
        GetSiteMsgByCoordinateRequest.Input input = new GetSiteMsgByCoordinateRequest.Input();
        input.cityId = cityId;
        input.latitude = lat;
        input.longitude = lon;
        siteRequest = new GetSiteMsgByCoordinateRequest(input, this,
                StoreId.class);

        showProgress("加载中...");

        sendRequest(siteRequest, new ApiCallback<StoreId>() {
            @Override
            public void onSuccess(ApiError error, StoreId ret) {
                dismissProgress();
                MainActivity.this.siteRequest = null;
                // 手动切换地址引起的变更, 商圈未变化时直接返回; 否则保存ID并广播
                if (MainActivity.this.storeSwitchPending) {
                    // 清除标识
                    MainActivity.this.storeSwitchPending = false;
                    // 实际没有变化
                    if (ret.storeId.equals(AccountManager.getStoreId())) {
                        return;
                    }
                    // 真实变化
                    else {
                        AccountManager.setStoreId(ret.storeId);
                    }
                }
                // 未经用户触发的变化
                else {
                    AccountManager.setStoreId(ret.storeId);
                }
                // 发送广播
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(
                        new Intent(BroadcastActions.STORE_ID_CHANGE));
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                dismissProgress();
                if (errorCode == 400) {
                    AccountManager.setStoreId("-1");
                } else {
                    showToast("获取商品信息出错");
                }
                // Shows the server message for every failure code, after either the sentinel or
                // the toast.
                MainActivity.this.showMessage(errorMsg, 0);
                // 清除标识
                MainActivity.this.storeSwitchPending = false;
            }
        });
    }

    /**
     * Skipped while the store id is "-1", so the cart is only fetched for a known store.
     */
    private void loadMicroCart() {
        if (AccountManager.getStoreId().equals("-1")) {
            return;
        }

        if (microCartRequest != null) {
            microCartRequest.cancel();
        }
        MicroCartRequest.MicroCartMarker marker = new MicroCartRequest.MicroCartMarker();
        microCartRequest = new MicroCartRequest(this, marker, MicroCartRequest.Response.class);
        showProgress("加载中...");
        sendRequest(microCartRequest,
                new ApiCallback<MicroCartRequest.Response>() {
                    @Override
                    public void onSuccess(ApiError error, MicroCartRequest.Response ret) {
                        // 缓存商品流
                        AccountManager.getCartCache().update(
                                ret.goodsList, ret.activities);
                        // 发广播
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                                new Intent(BroadcastActions.GOODS_UPDATE));
                        dismissProgress();
                    }

                    @Override
                    public void onFailure(ApiError error, int errorCode, String errorMsg) {
                        dismissProgress();
                        final String message = TextUtils.isEmpty(errorMsg) ? "请求数据出现错误" : errorMsg;
                        showToast(message);
                    }
                });
    }

    /**
     * Runs before super.onCreate, from cached configuration only. A prompt appears only when the
     * configured versionCode is above the installed one.
     */
    private void checkForUpdate() {
        Configuration configuration = AccountManager.getConfigCache().getConfiguration();
        if ((configuration != null) && (configuration.androidVersion != null)) {
            // 最新版本
            final int versionCode = configuration.androidVersion.versionCode;
            // 当前版本
            int currentVersion = AccountManager.getAppInfo().getVersionCode();
            // 升级提示
            String updateMessage = TextUtils.isEmpty(configuration.androidVersion.updateTitle) ? "有新版本啦，前去下载"
                    : configuration.androidVersion.updateTitle;
            // 升级地址
            final String downloadUrl = configuration.androidVersion.downloadUrl;
            // 有更新
            if (versionCode > currentVersion) {
                long now = System.currentTimeMillis();
                long updateTime = AccountManager.getConfigCache().getLastPromptTime();
                // 尚无提示记录
                if (0 == updateTime) {
                    AccountManager.getConfigCache().setLastPromptTime(now);
                }
                // 已有最后一次提示时间
                else {
                    // 但更新提示间隔不够长
                    if (now - updateTime < 1000 * 60 * 60 * 24 * 7L) {
                        return;
                    }
                }

                // 一切可能性都确认之后更新提示记录
                AccountManager.getConfigCache().setLastPromptTime(now);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(updateMessage);

                // 强制更新
                if (configuration.androidVersion.forceUpdate == 1) {
                    dialogBuilder.setCancelable(false);
                }
                // 非强制更新
                else {
                    dialogBuilder.setNegativeButton("取消", null);
                }

                // 开始下载
                dialogBuilder.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a non-empty URL, the URL is opened in a viewing activity and this
                        // activity is finished; an empty URL starts nothing.
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(downloadUrl));
                            startActivity(intent);
                            MainActivity.this.finish();
                        }

                    }
                });

                // 展现提示
                dialogBuilder.show();
            }
        }
    }

    /**
     * Shows no progress and ignores failures. When the cached location resolves to a store other
     * than the current one, a dialog offers to send ADDRESS_PICKER so the delivery address can be
     * changed.
     */
    private void loadSiteByRegion(RegionInfoPlusCityIdAndName region) {
        // 检查是否重复
        if (this.regionSiteRequest != null) {
            this.regionSiteRequest.cancel();
        }
        GetSiteMsgByCoordinateRequest.Input input = new GetSiteMsgByCoordinateRequest.Input();
        input.cityId = AccountManager.getLocationManager().getCurrentCityId();
        input.latitude = region.latitude;
        input.longitude = region.longitude;
        regionSiteRequest = new GetSiteMsgByCoordinateRequest(input, this, StoreId.class);

        sendRequest(regionSiteRequest, new ApiCallback<StoreId>() {
            @Override
            public void onSuccess(ApiError error, StoreId ret) {

                MainActivity.this.regionSiteRequest = null;

                if (!AccountManager.getStoreId().equals(ret.storeId)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle("确认").setMessage(
                            "当前地址不在您附近！")
                            .setPositiveButton("修改收货地址", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LocalBroadcastManager.getInstance(MainActivity.this)
                                            .sendBroadcast(
                                                    new Intent(BroadcastActions.ADDRESS_PICKER));
                                }
                            }).setNegativeButton("继续购物", null)
                            .show();
                }
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * One receiver handles every action and branches on the action string; the filters must match
     * the branches below to be delivered.
     */
    private void registerReceivers() {
        IntentFilter addCartFilter = new IntentFilter(BroadcastActions.ADD_CART);
        IntentFilter orderCreatedFilter = new IntentFilter(BroadcastActions.ORDER_CREATED);
        // StoreId变化
        IntentFilter storeIdFilter = new IntentFilter(BroadcastActions.STORE_ID_CHANGE);
        // 购物车变化
        IntentFilter goodsUpdateFilter = new IntentFilter(BroadcastActions.GOODS_UPDATE);
        // 地址变化
        IntentFilter addressFilter = new IntentFilter(BroadcastActions.ADDRESS_CHANGE);
        // 地址选择
        IntentFilter addressChooseFilter = new IntentFilter(BroadcastActions.ADDRESS_CHOOSE);
        // 用户登录
        IntentFilter userLoginFilter = new IntentFilter(BroadcastActions.LOGIN);
        // 用户登出
        IntentFilter userLogoutFilter = new IntentFilter(BroadcastActions.LOGOUT);
        IntentFilter addressLocationFilter = new IntentFilter(BroadcastActions.ADDRESS_LOCATION);
        IntentFilter addressDefaultFilter = new IntentFilter(BroadcastActions.ADDRESS_DEFAULT);
        IntentFilter fakeAddressFilter = new IntentFilter(BroadcastActions.FAKE_ADDRESS_CHANGE);
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BroadcastActions.ADDRESS_CHANGE.equals(intent.getAction())) {
                    // 手动定位
                    if (AccountManager.getAddress() != null) {
                        AddressManager.getInstance().update(AccountManager.getAddress());
                    }
                    // The saved address is pushed to AddressManager before the store is looked up
                    // again.
                    refreshLocation();
                } else if (BroadcastActions.ADDRESS_CHOOSE.equals(intent.getAction())) {
                    refreshLocation();
                } else if (BroadcastActions.ORDER_CREATED.equals(intent.getAction())) {
                    loadMicroCart();
                } else if (BroadcastActions.LOGIN.equals(intent.getAction())) {
                    loadMicroCart();
                } else if (BroadcastActions.LOGOUT.equals(intent.getAction())) {
                    refreshLocation();
                } else if (BroadcastActions.FAKE_ADDRESS_CHANGE.equals(intent.getAction())) {
                    refreshLocation();
                } else if (BroadcastActions.ADD_CART.equals(intent.getAction())) {
                    // 加入购物车动画
                    CartAnimator.getInstance().animate(MainActivity.this, cartIcon);
                } else if (BroadcastActions.GOODS_UPDATE.equals(intent.getAction())) {
                    updateBadge(3, AccountManager.getCartCache().getCount());
                } else if (BroadcastActions.STORE_ID_CHANGE.equals(intent.getAction())) {
                    // "-1" clears the cart badge. loadMicroCart is still called and returns early
                    // on its own in that case.
                    if (AccountManager.getStoreId().equals("-1")) {
                        updateBadge(3, 0);
                    }

                    loadMicroCart();
                    // 首个加载(即由StoreId从无效值变为有效值)
                    if (initialLoad && !AccountManager.getStoreId().equals("-1")) {
                        initialLoad = false;
                        applyCachedAddress();
                    }
                    initialLoad = false;
                } else if (BroadcastActions.ADDRESS_LOCATION.equals(intent.getAction())) {
                    showProgress("正在定位");
                    AccountManager.getLocationManager().requestLocation(new LocationManager.LocationCallback() {
                        @Override
                        public void onLocationResult(LocationInfo location) {
                            dismissProgress();
                            onLocated(location);
                        }
                    });
                } else if (BroadcastActions.ADDRESS_DEFAULT.equals(intent.getAction())) {
                    // Turns the matched site into the saved address, looks up its store, then
                    // sends ADDRESS_CHOOSE. That broadcast reaches this receiver and runs
                    // refreshLocation as well.
                    if (findCurrentSite() != null) {
                        // 手动定位
                        AddressInfo address = new AddressInfo();
                        address.address = findCurrentSite().address;
                        address.cityId = String.valueOf(findCurrentSite().cityId);
                        address.latitude = String.valueOf(findCurrentSite().latitude);
                        address.longitude = String.valueOf(findCurrentSite().longitude);
                        AccountManager.setAddress(address);
                        loadSiteByCoordinate(
                                findCurrentSite().latitude + "", findCurrentSite().longitude + "",
                                findCurrentSite().cityId + "");
                        // 发送去头部广播
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(
                                new Intent(BroadcastActions.ADDRESS_CHOOSE));
                    } else {
                        showToast("未获取到定位信息");
                    }
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, addCartFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, orderCreatedFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, storeIdFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, goodsUpdateFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, addressChooseFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, addressFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, userLoginFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, userLogoutFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, fakeAddressFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,
                addressLocationFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,
                addressDefaultFilter);
    }

    /**
     * Reuses the shared builder. An empty msg leaves the builder's earlier message in place, and
     * any dialog still showing is dismissed first.
     */
    protected void showAlert(String msg) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        dialogBuilder.setTitle("提示");
        if (!TextUtils.isEmpty(msg)) {
            dialogBuilder.setMessage(msg);
        }
        dialogBuilder.setPositiveButton("确认", null);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns null without a last location, without a city name or without a site list. Otherwise
     * 市 in the city name is replaced by 站 and the first site whose cityName is contained in the
     * result wins. Example: 杭州市 becomes 杭州站, which contains 杭州. With no match the first site is
     * returned.
     */
    private Site findCurrentSite() {
        List<Site> siteList = SiteCache.getInstance(getApplication()).getData().siteList;
        if (AccountManager.getLocationManager().getLastLocation() != null
                && !TextUtils.isEmpty(AccountManager.getLocationManager().getLastLocation().cityName)
                && siteList != null) {
            for (int i = 0; i < siteList.size(); i++) {
                if (AccountManager.getLocationManager().getLastLocation().cityName.replace("市", "站").contains(
                        siteList.get(i).cityName)) {
                    return siteList.get(i);
                }
            }
            return siteList.get(0);
        }
        return null;
    }
}
