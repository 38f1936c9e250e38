package com.elvonia.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.Activities;

/**
 * 商品详情里的一行促销活动：活动标题（红框标签）与活动说明。
 * 用 Application 的 context 创建，没有主题，所以颜色、字号都在这里写明。
 */
public class GoodsGroupPurchaseItem extends LinearLayout {

    private final TextView titleView;
    private final TextView descView;

    public GoodsGroupPurchaseItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(12), dp(6), dp(12), dp(6));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextColor(Color.parseColor("#E8352B"));
        titleView.setPadding(dp(4), dp(1), dp(4), dp(1));
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), Color.parseColor("#E8352B"));
        border.setCornerRadius(dp(2));
        titleView.setBackgroundDrawable(border);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        descView.setTextColor(Color.parseColor("#333333"));
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams descParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        descParams.leftMargin = dp(8);
        addView(descView, descParams);
    }

    public void setValue(Activities activity) {
        titleView.setText(activity.title);
        titleView.setVisibility(TextUtils.isEmpty(activity.title) ? GONE : VISIBLE);
        descView.setText(activity.desc);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
