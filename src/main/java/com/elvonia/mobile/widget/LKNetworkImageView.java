/*
 * Shows an image loaded by Fresco from a URL.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 网络图片（商品图、标签图等），由 Fresco 加载。
 */
public class LKNetworkImageView extends SimpleDraweeView {

    public LKNetworkImageView(Context context) {
        super(context);
    }

    public LKNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置图片地址；为空时清除图片 */
    public void setUrl(String url) {
        // An empty or null URL sets null, which clears the image.
        setImageURI(TextUtils.isEmpty(url) ? null : url);
    }
}
