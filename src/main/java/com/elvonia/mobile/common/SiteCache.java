package com.elvonia.mobile.common;

import android.content.Context;

import com.elvonia.mobile.data.Configuration;

/**
 * The cities (sites) the shop serves: the site list of the configuration that ConfigManager keeps.
 */
public class SiteCache {

    private static SiteCache instance;

    private final Context context;

    public static synchronized SiteCache getInstance(Context context) {
        if (instance == null) {
            instance = new SiteCache(context.getApplicationContext());
        }
        return instance;
    }

    private SiteCache(Context context) {
        this.context = context;
    }

    /**
     * Never null; its siteList is null while no configuration has been loaded.
     */
    public Configuration getData() {
        return ConfigManager.getInstance(context).getConfig();
    }
}
