package com.elvonia.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.business.location.LocationManager;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.MicroGoods;
import com.elvonia.mobile.data.MiniActivity;
import com.elvonia.util.JsonSerializer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's session: the logged-in account, the current address, store and city, the cart counts
 * and what is known about the device and the app. Account state is kept across restarts.
 * Everything is static; getInstance() serves the callers that reach it through an instance.
 */
public class AccountManager {

    private static final String PREFS_NAME = "com.elvonia.mobile.common.AccountManager";
    private static final String KEY_SESSION_TOKEN = "sessionToken";
    private static final String KEY_OPEN_ID = "openId";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_STORE_ID = "storeId";
    private static final String KEY_CITY_ID = "cityId";

    /** 无可服务商铺 */
    private static final String NO_STORE = "-1";
    private static final String CHANNEL = "official";

    private static final AccountManager instance = new AccountManager();

    /** The current city. Never null. */
    public static CityInfo cityInfo = new CityInfo();

    private static SharedPreferences prefs;
    private static Account account;
    private static AddressInfo address;
    private static String storeId;
    private static CartCache cartCache;
    private static DeviceInfo deviceInfo;
    private static AppInfo appInfo;

    /**
     * Not used by this code; the field type of LKApplication.appConfig.
     */
    public interface LoginCallback {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * Restores the session at start-up, with the current address that AddressManager kept.
     */
    public static synchronized void init(AddressInfo current) {
        prefs = LKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            account = JsonSerializer.fromJson(prefs.getString(KEY_ACCOUNT, null), Account.class);
        } catch (Exception e) {
            account = null;
        }
        if (account == null) {
            account = new Account();
        }
        storeId = prefs.getString(KEY_STORE_ID, NO_STORE);
        address = current;
        cityInfo.cityId = prefs.getString(KEY_CITY_ID, address != null ? address.cityId : null);
        cartCache = new CartCache();
        deviceInfo = null;
        appInfo = null;
    }

    // ---- account ----

    /**
     * Never null; its fields are empty while nobody is logged in.
     */
    public static Account getAccount() {
        return account;
    }

    public static Account getUser() {
        return getAccount();
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAccount().userId);
    }

    /**
     * Keeps the account that the server bound to the current session token.
     */
    public static synchronized void login(String userId, String userName) {
        account = new Account();
        account.userId = userId;
        account.userName = userName;
        if (address != null) {
            account.cityId = address.cityId;
        }
        prefs.edit().putString(KEY_ACCOUNT, JsonSerializer.toJson(account)).apply();
    }

    /**
     * Forgets the account and starts a fresh session token, which no user is bound to.
     */
    public static synchronized void logout() {
        account = new Account();
        prefs.edit()
                .remove(KEY_ACCOUNT)
                .putString(KEY_SESSION_TOKEN, UUID.randomUUID().toString())
                .apply();
    }

    /**
     * Made on first use and kept; sent with every request as the token parameter.
     */
    public static synchronized String getSessionToken() {
        String token = prefs.getString(KEY_SESSION_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_SESSION_TOKEN, token).apply();
        }
        return token;
    }

    /**
     * The session token while an account is logged in, otherwise "".
     */
    public static String getToken() {
        return isLoggedIn() ? getSessionToken() : "";
    }

    // ---- address, store, city ----

    /**
     * Null when no address is set. An addressId of 0 means a located point without a saved
     * address.
     */
    public static AddressInfo getAddress() {
        return address;
    }

    /**
     * Makes the address current (kept by AddressManager); its city becomes the current city.
     */
    public static synchronized void setAddress(AddressInfo newAddress) {
        address = newAddress;
        AddressManager.getInstance().update(newAddress);
        if (newAddress != null && !TextUtils.isEmpty(newAddress.cityId)) {
            cityInfo.setCityId(newAddress.cityId);
            if (isLoggedIn()) {
                account.cityId = newAddress.cityId;
                prefs.edit().putString(KEY_ACCOUNT, JsonSerializer.toJson(account)).apply();
            }
        }
    }

    /**
     * "-1" until a store serves the current place; never null.
     */
    public static String getStoreId() {
        return storeId;
    }

    public static synchronized void setStoreId(String id) {
        storeId = TextUtils.isEmpty(id) ? NO_STORE : id;
        prefs.edit().putString(KEY_STORE_ID, storeId).apply();
    }

    public static CityInfo getCityInfo() {
        return cityInfo;
    }

    public static LocationManager getLocationManager() {
        return LocationManager.getInstance(LKApplication.getInstance());
    }

    // ---- caches ----

    public static CartCache getCartCache() {
        return cartCache;
    }

    public static ConfigManager getConfigCache() {
        return ConfigManager.getInstance(LKApplication.getInstance());
    }

    public static ConfigManager getConfigManager() {
        return getConfigCache();
    }

    /**
     * Stores the count the server answered for one spec.
     */
    public void updateCartItem(String specId, int num) {
        getCartCache().updateItem(specId, num);
    }

    public void updateCartNum(String specId, int num) {
        updateCartItem(specId, num);
    }

    public int getCartCount() {
        return getCartCache().getCount();
    }

    // ---- device and app ----

    public static synchronized DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            String openId = prefs.getString(KEY_OPEN_ID, null);
            if (TextUtils.isEmpty(openId)) {
                openId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_OPEN_ID, openId).apply();
            }
            deviceInfo = new DeviceInfo(openId);
        }
        return deviceInfo;
    }

    public static DeviceInfo getScreenInfo() {
        return getDeviceInfo();
    }

    public static DeviceInfo getScreen() {
        return getScreenInfo();
    }

    public static synchronized AppInfo getAppInfo() {
        if (appInfo == null) {
            Context context = LKApplication.getInstance();
            int versionCode = 0;
            String versionName = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = info.versionCode;
                versionName = info.versionName == null ? "" : info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // 取不到包信息时按 0 版本处理
            }
            appInfo = new AppInfo(versionCode, versionName);
        }
        return appInfo;
    }

    public String getVersionName() {
        return getAppInfo().getVersion();
    }

    // ---- types ----

    /**
     * The logged-in user. Kept as JSON in the preferences.
     */
    public static class Account {
        public String userId;
        public String userName;
        public String userMobile;
        /** The user's city, from the address chosen while logged in. */
        public String cityId;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserMobile() {
            return userMobile;
        }

        public String getToken() {
            return AccountManager.getToken();
        }
    }

    /**
     * The current city, kept across restarts.
     */
    public static class CityInfo {
        public String cityId;

        public void setCityId(String cityId) {
            this.cityId = cityId;
            prefs.edit().putString(KEY_CITY_ID, cityId).apply();
        }
    }

    /**
     * The mini cart of the current store: the count of each spec.
     */
    public static class CartCache {
        private final Map<String, Integer> counts = new LinkedHashMap<>();

        /**
         * Replaces the cache with the mini cart the server answered. The promotion lines are not
         * counted: the badge counts goods.
         */
        public synchronized void update(List<MicroGoods> goodsList, List<MiniActivity> activityList) {
            counts.clear();
            if (goodsList != null) {
                for (MicroGoods goods : goodsList) {
                    if (goods != null && goods.specId != null) {
                        counts.put(goods.specId, goods.num);
                    }
                }
            }
        }

        public synchronized void updateItem(String specId, int num) {
            if (specId == null) {
                return;
            }
            if (num > 0) {
                counts.put(specId, num);
            } else {
                counts.remove(specId);
            }
        }

        /**
         * The number of goods in the cart: the sum of every spec's count.
         */
        public synchronized int getCount() {
            int count = 0;
            for (int num : counts.values()) {
                count += num;
            }
            return count;
        }
    }

    /**
     * This device: its id (made once and kept), screen size and network.
     */
    public static class DeviceInfo {
        private final String openId;

        DeviceInfo(String openId) {
            this.openId = openId;
        }

        public String getOpenId() {
            return openId;
        }

        public int getWidth() {
            return metrics().widthPixels;
        }

        public int getHeight() {
            return metrics().heightPixels;
        }

        public boolean isWifi() {
            ConnectivityManager cm = (ConnectivityManager) LKApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            return network != null && network.isConnected()
                    && network.getType() == ConnectivityManager.TYPE_WIFI;
        }

        private DisplayMetrics metrics() {
            return LKApplication.getInstance().getResources().getDisplayMetrics();
        }
    }

    /**
     * This app's version and distribution channel.
     */
    public static class AppInfo {
        private final int versionCode;
        private final String version;

        AppInfo(int versionCode, String version) {
            this.versionCode = versionCode;
            this.version = version;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersion() {
            return version;
        }

        public String getChannel() {
            return CHANNEL;
        }
    }
}
