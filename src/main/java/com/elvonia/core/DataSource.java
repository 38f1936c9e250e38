package com.elvonia.core;

import android.content.Context;

/**
 * The app's data source. It logs nothing, so the listener is not kept.
 */
public class DataSource {

    public static DataSource create(Context context) {
        return new DataSource();
    }

    public void setLogListener(LogListener listener) {
    }
}
