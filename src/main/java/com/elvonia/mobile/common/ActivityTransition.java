package com.elvonia.mobile.common;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

/**
 * Starts an activity with a shared-element transition from one view.
 */
public class ActivityTransition {

    /**
     * Falls back to a plain start when the transition cannot be made.
     */
    public static void start(Activity from, View sharedView, String transitionName, Intent intent) {
        try {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(from,
                    sharedView, transitionName);
            ActivityCompat.startActivity(from, intent, options.toBundle());
        } catch (Exception e) {
            from.startActivity(intent);
        }
    }
}
