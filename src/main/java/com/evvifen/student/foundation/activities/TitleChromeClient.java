/*
 * Handles browser-chrome events. It swallows script alerts and records each page title in the
 * activity and its per-URL cache. It shows that title unless the caller fixed one, and finishes
 * the activity when the page closes its window.
 */
package com.evvifen.student.foundation.activities;

import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TitleChromeClient extends WebChromeClient {
    final WebviewActivity activity;

    TitleChromeClient(WebviewActivity webviewActivity) {
        activity = webviewActivity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming at once and returning true means no alert dialog appears and the script
        // carries on.
        result.confirm();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        try {
            activity.pageTitle = title;
            // Caching has its own catch, so a failure there, for example after onDestroy nulls the
            // cache, still lets the title be shown.
            try {
                activity.titleCache.put(view.getUrl(), title);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(activity.getIntent().getStringExtra(WebviewActivity.EXTRA_TITLE))) {
                activity.titleView.setText(activity.pageTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        activity.finish();
    }
}
