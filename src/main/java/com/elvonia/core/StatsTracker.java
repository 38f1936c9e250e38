package com.elvonia.core;

import android.content.Context;

/**
 * Counts the app's events. It logs nothing, so the listener is not kept.
 */
public class StatsTracker {

    public static StatsTracker create(Context context) {
        return new StatsTracker();
    }

    public void setLogListener(LogListener listener) {
    }
}
