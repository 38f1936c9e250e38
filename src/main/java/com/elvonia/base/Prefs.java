package com.elvonia.base;

import android.content.Context;

/**
 * The app's shared preferences. Nothing reads or writes them through this class.
 */
public class Prefs {

    public static Prefs create(Context context) {
        return new Prefs();
    }
}
