/*
 * Builds one row of a promotion: a bordered tag showing the activity title and, beside it, a
 * one-line description that fills the rest of the width. The constructor creates both children
 * once, and setValue only swaps their text and the tag's visibility, so one row can be refilled
 * for another activity.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ljpz.store.R;
import com.elvonia.mobile.data.Activities;

import static com.elvonia.mobile.widget.CheckboxItem.dp;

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
        // Sizes go through dp so the 12 and 6 paddings scale with screen density; the 12sp and
        // 13sp text sizes are scaled by the TextView itself.
        setPadding(dp(context, 12), dp(context, 6), dp(context, 12), dp(context, 6));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextColor(getResources().getColor(R.color.K1));
        titleView.setPadding(dp(context, 4), dp(context, 1), dp(context, 4), dp(context, 1));
        // The border is drawn in the same colour as the title text, so tag and outline match; the
        // 2dp radius only rounds its corners.
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(context, 1), getResources().getColor(R.color.K1));
        border.setCornerRadius(dp(context, 2));
        titleView.setBackgroundDrawable(border);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        descView.setTextColor(getResources().getColor(R.color.text_dark));
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        // A width of 0 with weight 1 gives the description all the space the tag leaves, which is
        // what lets single-line ellipsizing cut long text at the end instead of pushing the row
        // wider.
        LayoutParams descParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        descParams.leftMargin = dp(context, 8);
        addView(descView, descParams);
    }

    /**
     * activity must not be null; an empty or null title hides the tag, and the description then
     * starts at the row's left padding plus its own 8dp margin.
     */
    public void setValue(Activities activity) {
        titleView.setText(activity.title);
        titleView.setVisibility(TextUtils.isEmpty(activity.title) ? GONE : VISIBLE);
        descView.setText(activity.desc);
    }
}
