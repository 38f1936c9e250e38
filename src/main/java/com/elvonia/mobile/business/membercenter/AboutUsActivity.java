/*
 * Shows the about-us text, customer phone and app version from the cached config, and a tap on the
 * phone row opens the dialer with that number. Two shared counters also track taps on the title
 * bar's left and right buttons and open the debug page after a set tap sequence.
 */
package com.elvonia.mobile.business.membercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ljpz.store.R;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.ConfigManager;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.AboutUs;
import com.elvonia.mobile.urlscheme.Routes;

public class AboutUsActivity extends LKTitleBarActivity{

    private TextView versionNameView;
    private TextView contentView;
    private TextView telView;
    private LinearLayout telLayout;

    private AboutUs aboutUs;

    private View leftButton;
    private View rightButton;

    private int leftTapCount;
    private int rightTapCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("关于我们");
        setContentView(R.layout.activity_aboutus);
        contentView = (TextView) findViewById(R.id.us_content);
        telView = (TextView) findViewById(R.id.us_tel_text);
        telLayout = (LinearLayout) findViewById(R.id.us_tel);
        versionNameView = (TextView) findViewById(R.id.us_version_name);

        // aboutUs may be null; then the version, content and phone views keep their layout text
        // and tapping the phone row does nothing.
        aboutUs = ConfigManager.getInstance(getApplication()).getConfig().aboutUs;
        telLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (aboutUs != null) {
                    Uri uri = Uri.parse("tel:"+aboutUs.customerPhone);
                    // ACTION_DIAL only fills in the dialer; the user still places the call, so no
                    // call permission is needed.
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                }
            }
        });
        if (aboutUs != null) {
            versionNameView.setText(AccountManager.getInstance().getVersionName());
            // Two full-width spaces indent the first line of the content.
            contentView.setText("　　"+aboutUs.content);
            telView.setText(aboutUs.customerPhone);
        }

        // Tapping left x2, right x5, then left x5 opens the debug page
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftTapCount++;
                // While rightTapCount is short of 5, a third left tap restarts the sequence; once
                // it reaches 5, left taps may count on up to 5.
                if (rightTapCount != 5) {
                    if (leftTapCount > 2) {
                        leftTapCount = 0;
                        rightTapCount = 0;
                    }
                }

                if (leftTapCount == 5 && rightTapCount == 5) {
                    leftTapCount = 0;
                    rightTapCount = 0;
                    Intent intent = Routes.debug().getIntent();
                    startActivity(intent);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Right taps only count while exactly two left taps are recorded; any other right
                // tap restarts everything.
                if (leftTapCount == 2) {
                    rightTapCount++;
                } else {
                    leftTapCount = 0;
                    rightTapCount = 0;
                }

                // Reaching 5 right taps zeroes leftTapCount, so the final phase counts left taps
                // from 0. Two lefts give 2, five rights give 5 and reset left to 0, then five
                // lefts reach 5 and 5.
                if (rightTapCount == 5) {
                    leftTapCount = 0;
                }
            }
        });
    }

}
