/*
 * Adds nothing to LKNetworkImageView beyond its XML constructor.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 网络图片（店铺 logo 等），与 LKNetworkImageView 相同。
 */
public class TczNetworkImageView extends LKNetworkImageView {

    public TczNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
