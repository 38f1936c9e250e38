package com.elvonia.core;

import android.content.Context;

/**
 * Counts the app's events and hands what it logs to the listener.
 */
public class StatsTracker {

    private LogListener logListener;

    public static StatsTracker create(Context context) {
        return new StatsTracker();
    }

    public void setLogListener(LogListener listener) {
        this.logListener = listener;
    }
}
