/*
 * A horizontal row with a title taken from the android:text attribute, an optional subtitle and a
 * checkbox at the end. The checkbox cannot be clicked on its own. The row's click listener either
 * forwards the click to itemClickListener, which then decides the checked state, or toggles the
 * box itself.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ljpz.store.R;

/**
 * 可勾选的一行（支付方式等）：标题（android:text）、副标题和勾选框。
 * 点击整行：设置了 setItemClickListener 时交给它处理，否则自己切换勾选状态。
 */
public class CheckboxItem extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView titleView;
    private final TextView subTitleView;
    private final CheckBox checkBox;
    private View.OnClickListener itemClickListener;

    public CheckboxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The default padding of 12dp at the sides and 10dp at top and bottom applies only when
        // the layout set neither a left nor a right padding.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(context, 12), dp(context, 10), dp(context, 12), dp(context, 10));
        }

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(getResources().getColor(R.color.text_dark));
        // attrs must not be null here, so the row can only be built from XML.
        titleView.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subTitleView.setTextColor(getResources().getColor(R.color.K1));
        subTitleView.setVisibility(GONE);
        // Zero width and weight 1 give the subtitle the width that the title and checkbox leave
        // free.
        LayoutParams subParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        subParams.leftMargin = dp(context, 8);
        addView(subTitleView, subParams);

        checkBox = new CheckBox(context);
        // Not clickable or focusable, so touches go to the row and its listener decides the state.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(CheckboxItem.this);
                } else {
                    setChecked(!isChecked());
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        // A null or empty subtitle hides the view, so it takes no room.
        subTitleView.setVisibility(subTitle == null || subTitle.length() == 0 ? GONE : VISIBLE);
    }

    /** dp 换算成像素；本包的其他控件也用它。 */
    static int dp(Context context, float value) {
        // The result is truncated toward zero. At density 1.5, 12dp gives 18 px and 8.5dp gives 12
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
