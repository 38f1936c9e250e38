/*
 * Keeps one delivery address in memory and saves each change as JSON in private shared
 * preferences, so the constructor can restore it in a later process. getInstance builds the single
 * instance lazily against the application context. getCurrent reads the in-memory copy, and update
 * changes both that copy and the stored string.
 */
package com.elvonia.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.util.JsonSerializer;

/**
 * The current delivery address, kept across restarts.
 */
public class AddressManager {

    private static final String PREFS_NAME = "com.elvonia.mobile.common.AddressManager";
    private static final String KEY_CURRENT = "currentAddress";

    private static AddressManager instance;

    private final SharedPreferences prefs;
    private AddressInfo current;

    /**
     * One per process.
     */
    public static synchronized AddressManager getInstance() {
        if (instance == null) {
            instance = new AddressManager(LKApplication.getInstance());
        }
        return instance;
    }

    private AddressManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // Any exception from parsing the stored string, such as from corrupt data, leaves no
            // address instead of failing construction.
            current = JsonSerializer.fromJson(prefs.getString(KEY_CURRENT, null), AddressInfo.class);
        } catch (Exception e) {
            current = null;
        }
    }

    /**
     * Null when no address has been chosen or located yet.
     */
    public AddressInfo getCurrent() {
        return current;
    }

    /**
     * Saves the address as the current one; null forgets it.
     */
    public void update(AddressInfo address) {
        // The field changes at once and apply writes the preferences asynchronously, so readers in
        // this process see the new address before it reaches disk.
        current = address;
        if (address == null) {
            prefs.edit().remove(KEY_CURRENT).apply();
        } else {
            prefs.edit().putString(KEY_CURRENT, JsonSerializer.toJson(address)).apply();
        }
    }
}
