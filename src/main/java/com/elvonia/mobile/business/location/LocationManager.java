package com.elvonia.mobile.business.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.SiteCache;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.Site;
import com.elvonia.mobile.request.GetAddressByCoordinateRequest;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's location: a fix from Android's location service, turned into an address and city
 * by the server. The last result is kept.
 */
public class LocationManager {

    /** 等待定位的最长时间 */
    private static final long FIX_TIMEOUT = 15000;

    public interface LocationCallback {
        /**
         * Called on the main thread; null when there is no fix.
         */
        void onLocationResult(LocationInfo location);
    }

    private static LocationManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationCallback> callbacks = new ArrayList<>();
    private boolean locating;
    private LocationInfo lastLocation;
    /** The city id the server gave for the last located point. */
    private String lastCityId;
    private LocationListener fixListener;
    private Runnable fixTimeout;

    /**
     * One per process.
     */
    public static synchronized LocationManager create(Context context) {
        if (instance == null) {
            instance = new LocationManager(context.getApplicationContext());
        }
        return instance;
    }

    public static LocationManager getInstance(Context context) {
        return create(context);
    }

    private LocationManager(Context context) {
        this.context = context;
    }

    /**
     * Locates once in the background, so a location is at hand later.
     */
    public void start() {
        requestLocation(null);
    }

    /**
     * Locates the device and answers the callback (if any) on the main thread. Callers that ask
     * while a location is under way get the same answer.
     */
    public void requestLocation(final LocationCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callbacks.add(callback);
                }
                if (!locating) {
                    locating = true;
                    locate();
                }
            }
        });
    }

    public LocationInfo getLastLocation() {
        return lastLocation;
    }

    public LocationInfo getLocation() {
        return getLastLocation();
    }

    /**
     * The id of the served city whose name matches cityName (with or without 市/站), else the city
     * id of the last located point.
     */
    public String getCityId(String cityName) {
        String name = shortName(cityName);
        List<Site> sites = SiteCache.getInstance(context).getData().siteList;
        if (!TextUtils.isEmpty(name) && sites != null) {
            for (Site site : sites) {
                String siteName = site == null ? null : shortName(site.cityName);
                if (!TextUtils.isEmpty(siteName) && (name.contains(siteName) || siteName.contains(name))) {
                    return String.valueOf(site.cityId);
                }
            }
        }
        return getCurrentCityId();
    }

    /**
     * The city id of the last located point, else the current city's; "" when neither is known.
     */
    public String getCurrentCityId() {
        if (!TextUtils.isEmpty(lastCityId)) {
            return lastCityId;
        }
        String cityId = AccountManager.getCityInfo().cityId;
        return cityId == null ? "" : cityId;
    }

    private static String shortName(String cityName) {
        return cityName == null ? null : cityName.replace("市", "").replace("站", "").trim();
    }

    private android.location.LocationManager service() {
        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Uses the newest last-known fix of any provider; without one, waits for a single update.
     */
    private void locate() {
        android.location.LocationManager service = service();
        Location fix = null;
        String[] providers = {android.location.LocationManager.GPS_PROVIDER,
                android.location.LocationManager.NETWORK_PROVIDER,
                android.location.LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = service.getLastKnownLocation(provider);
                if (location != null && (fix == null || location.getTime() > fix.getTime())) {
                    fix = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 无权限或无此定位源
            }
        }
        if (fix != null) {
            resolve(fix);
        } else {
            waitForFix(service);
        }
    }

    private void waitForFix(final android.location.LocationManager service) {
        fixListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                stopWaiting(service);
                resolve(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        boolean requested = false;
        String[] providers = {android.location.LocationManager.GPS_PROVIDER,
                android.location.LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                if (service.isProviderEnabled(provider)) {
                    service.requestSingleUpdate(provider, fixListener, Looper.getMainLooper());
                    requested = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 无权限或无此定位源
            }
        }
        if (!requested) {
            fixListener = null;
            finish(null);
            return;
        }
        fixTimeout = new Runnable() {
            @Override
            public void run() {
                stopWaiting(service);
                finish(null);
            }
        };
        handler.postDelayed(fixTimeout, FIX_TIMEOUT);
    }

    private void stopWaiting(android.location.LocationManager service) {
        if (fixTimeout != null) {
            handler.removeCallbacks(fixTimeout);
            fixTimeout = null;
        }
        if (fixListener != null) {
            try {
                service.removeUpdates(fixListener);
            } catch (SecurityException e) {
                // 无权限时没有可移除的监听
            }
            fixListener = null;
        }
    }

    /**
     * Asks the server for the address and city of the fix. Without an answer the result holds the
     * coordinates only.
     */
    private void resolve(Location fix) {
        final LocationInfo info = new LocationInfo(fix.getLatitude(), fix.getLongitude());
        GetAddressByCoordinateRequest.Input input = GetAddressByCoordinateRequest.newInput();
        input.mLatitude = String.valueOf(fix.getLatitude());
        input.mLongitude = String.valueOf(fix.getLongitude());
        input.cityId = parseCityId(AccountManager.getCityInfo().cityId);
        GetAddressByCoordinateRequest request = new GetAddressByCoordinateRequest(input, context,
                AddressInfo.class);
        request.send(new ApiCallback<AddressInfo>() {
            @Override
            public void onSuccess(ApiError error, AddressInfo address) {
                if (address != null) {
                    info.address = address.address;
                    info.cityName = address.cityName;
                    if (!TextUtils.isEmpty(address.cityId)) {
                        lastCityId = address.cityId;
                    }
                }
                finish(info);
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                finish(info);
            }
        });
    }

    private static int parseCityId(String cityId) {
        return TextUtils.isEmpty(cityId) ? 0 : Integer.parseInt(cityId);
    }

    /**
     * Keeps the result and answers every waiting callback. Runs on the main thread.
     */
    private void finish(LocationInfo location) {
        if (location != null) {
            lastLocation = location;
        }
        locating = false;
        List<LocationCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        for (LocationCallback callback : waiting) {
            callback.onLocationResult(location);
        }
    }
}
