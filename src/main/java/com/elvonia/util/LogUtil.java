package com.elvonia.util;

import android.util.Log;

/**
 * Logging behind one debug flag, set at start-up from the saved setting and by the debug panel.
 */
public class LogUtil {

    private static final String TAG = "elvonia";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
