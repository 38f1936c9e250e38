package com.elvonia.core;

import android.content.Context;

/**
 * The app's data source; what it logs goes to the listener.
 */
public class DataSource {

    private LogListener logListener;

    public static DataSource create(Context context) {
        return new DataSource();
    }

    public void setLogListener(LogListener listener) {
        this.logListener = listener;
    }
}
