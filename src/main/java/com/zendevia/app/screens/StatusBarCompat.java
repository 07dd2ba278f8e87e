package com.zendevia.app.screens;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarCompat {

    /**
     * Colours the status bar of the activity's window.
     */
    public static void compat(Activity activity, int statusColor) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(statusColor);
    }
}
