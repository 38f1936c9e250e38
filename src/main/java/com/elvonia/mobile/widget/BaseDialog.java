/*
 * Builds a dialog with no title whose content is a white FrameLayout with 8dp padding. Inside it
 * sits a vertical LinearLayout, exposed as contentLayout, which fills the frame's width and grows
 * with what subclasses add to it.
 */
package com.elvonia.mobile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 对话框基类：无标题，白底边框里放一个 contentLayout，子类把自己的布局填进去。
 */
public class BaseDialog extends Dialog {

    protected ViewGroup contentLayout;

    public BaseDialog(Activity owner) {
        super(owner);
        setOwnerActivity(owner);
        // requestWindowFeature must run before setContentView, so it comes before the frame is
        // built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout frame = new FrameLayout(owner);
        frame.setBackgroundColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                owner.getResources().getDisplayMetrics());
        frame.setPadding(padding, padding, padding, padding);

        LinearLayout content = new LinearLayout(owner);
        content.setOrientation(LinearLayout.VERTICAL);
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout = content;

        setContentView(frame);
    }
}
