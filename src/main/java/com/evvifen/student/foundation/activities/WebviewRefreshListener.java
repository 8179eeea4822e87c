/*
 * A pull-to-refresh reloads the activity's currentUrl; loadPage does nothing if either the URL or
 * the WebView is null.
 */
package com.evvifen.student.foundation.activities;

import android.support.v4.widget.SwipeRefreshLayout;

class WebviewRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final WebviewActivity activity;

    WebviewRefreshListener(WebviewActivity webviewActivity) {
        activity = webviewActivity;
    }

    @Override
    public void onRefresh() {
        activity.loadPage(activity.currentUrl);
    }
}
