package com.elvonia.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.data.DomainData;
import com.elvonia.util.JsonSerializer;
import com.ljpz.store.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The servers the app knows and the one it talks to. Both are kept across restarts; the default
 * server is the string resource default_domain.
 */
public class AppConfig {

    private static final String PREFS_NAME = "com.elvonia.mobile.common.AppConfig";
    private static final String KEY_DOMAINS = "domains";
    private static final String KEY_CURRENT = "currentDomain";

    private static AppConfig instance;

    private final SharedPreferences prefs;
    private final List<DomainData> domains = new ArrayList<>();
    private DomainData currentDomain;

    /**
     * One per process.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(LKApplication.getInstance());
        }
        return instance;
    }

    private AppConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        DomainData defaultDomain = new DomainData();
        defaultDomain.desc = "默认服务器";
        defaultDomain.domain = context.getString(R.string.default_domain);
        defaultDomain.secret = "";
        domains.add(defaultDomain);

        DomainData[] saved = JsonSerializer.fromJson(prefs.getString(KEY_DOMAINS, null), DomainData[].class);
        if (saved != null) {
            for (DomainData data : saved) {
                putDomain(data);
            }
        }
        currentDomain = JsonSerializer.fromJson(prefs.getString(KEY_CURRENT, null), DomainData.class);
        if (currentDomain == null) {
            currentDomain = defaultDomain;
        }
    }

    /**
     * The current server's address; request paths are appended to it.
     */
    public String getBaseUrl() {
        return getCurrentDomain().domain;
    }

    /**
     * Never null: the default server until another is chosen.
     */
    public DomainData getCurrentDomain() {
        return currentDomain;
    }

    public void setCurrentDomain(DomainData domain) {
        currentDomain = domain;
        prefs.edit().putString(KEY_CURRENT, JsonSerializer.toJson(domain)).apply();
    }

    /**
     * Adds a server to the list, replacing one with the same address.
     */
    public void addDomain(DomainData domain) {
        putDomain(domain);
        // the first entry is the default server, which comes from the resources
        prefs.edit().putString(KEY_DOMAINS, JsonSerializer.toJson(domains.subList(1, domains.size()))).apply();
    }

    public List<DomainData> getDomains() {
        return domains;
    }

    private void putDomain(DomainData domain) {
        for (int i = 0; i < domains.size(); i++) {
            if (domain.domain.equals(domains.get(i).domain)) {
                if (i > 0) {
                    domains.set(i, domain);
                }
                return;
            }
        }
        domains.add(domain);
    }
}
