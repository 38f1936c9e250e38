package com.elvonia.mobile.common;

import android.widget.BaseAdapter;

/**
 * The base of the app's list and grid adapters.
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
