package com.elvonia.mobile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 网络图片（店铺 logo 等），由 Fresco 加载。
 */
public class TczNetworkImageView extends SimpleDraweeView {

    public TczNetworkImageView(Context context) {
        super(context);
    }

    public TczNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置图片地址；为空时清除图片 */
    public void setUrl(String url) {
        setImageURI(TextUtils.isEmpty(url) ? null : url);
    }
}
