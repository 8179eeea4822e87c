/*
 * Static helper that forwards to IntentNavigator.openWebview with the fourth argument fixed to
 * false.
 */
package com.evvifen.student.utils;

import android.app.Activity;

/**
 * 页面跳转,同IntentNavigator.openWebview
 */
public class JumpUtils {

    public static void toWebView(Activity activity, String url, String title) {
        IntentNavigator.openWebview(activity, url, title, false);
    }
}
