package com.elvonia.mobile.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ljpz.store.R;

/**
 * A screen under the title bar (layout lk_title_bar): back button, title and a right button. The
 * content layout goes below the bar.
 */
public class LKTitleBarActivity extends LKBaseActivity {

    private String titleText;
    private TextView titleView;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.lk_title_bar, root);
        getLayoutInflater().inflate(layoutResID, root);
        super.setContentView(root);
        initTitleBar();
    }

    /** Binds the bar's views; the title set before setContentView shows now. */
    protected void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_text);
        if (titleView != null) {
            titleView.setText(titleText);
        }
        View back = findViewById(R.id.btn_left);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
    }

    public void setTitleText(String title) {
        titleText = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        TextView right = (TextView) findViewById(R.id.btn_right);
        right.setText(text);
        right.setOnClickListener(listener);
        right.setVisibility(View.VISIBLE);
    }

    protected void onBackClick() {
        finish();
    }
}
