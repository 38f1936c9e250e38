package com.elvonia.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences file.
 */
public class Prefs {

    private final SharedPreferences preferences;

    private Prefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static Prefs create(Context context) {
        return new Prefs(context.getSharedPreferences("com.elvonia.prefs", Context.MODE_PRIVATE));
    }
}
