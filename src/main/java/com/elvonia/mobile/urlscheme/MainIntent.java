/*
 * Wraps the main screen route and carries which tab to show.
 */
package com.elvonia.mobile.urlscheme;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class MainIntent extends BaseIntent {
    public MainIntent(String url) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public MainIntent(Intent intent) {
        this.intent = intent;
    }

    public MainIntent setTabIndex(int tabIndex) {
        intent.putExtra("tabIndex", tabIndex);
        return this;
    }

    public int getTabIndex() {
        int tabIndex = intent.getIntExtra("tabIndex", -1);
        if (tabIndex == -1) {
            String query = intent.getData().getQueryParameter("tabIndex");
            // Integer.valueOf is not guarded, so a non-numeric tabIndex query throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(query)) tabIndex = Integer.valueOf(query);
            else tabIndex = 0;
        }
        return tabIndex;
    }
}
