/*
 * List row view that inflates the store item layout into itself and fills a network icon, a name
 * and a fee text from an LJStore through bind.
 */
package com.elvonia.mobile.business.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ljpz.store.R;
import com.elvonia.mobile.data.LJStore;
import com.elvonia.mobile.widget.TczNetworkImageView;

public class StoreItem extends LinearLayout {
    private TextView nameView;
    private TczNetworkImageView icon;
    private TextView contentView;

    public StoreItem(Context context) {
        this(context, null);
    }

    public StoreItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyle is accepted but not passed to super. The three child views are looked up once here
     * so that every later bind call can reuse them.
     */
    public StoreItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        inflate(getContext(), R.layout.store_list_item, this);
        icon = (TczNetworkImageView) findViewById(R.id.store_item_icon);
        nameView = (TextView) findViewById(R.id.store_item_name);
        contentView = (TextView) findViewById(R.id.store_item_content);
    }

    /**
     * Overwrites all three views on each call, so a recycled row shows only the new store's data.
     */
    public void bind(LJStore store) {
        icon.setUrl(store.store_logo);
        nameView.setText(store.store_name);
        contentView.setText(store.fee);
    }
}
