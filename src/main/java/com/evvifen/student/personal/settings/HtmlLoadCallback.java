/*
 * Renders the about-page HTML fetched for AboutActivity in the given WebView as UTF-8 text/html,
 * printing any exception thrown while loading.
 */
package com.evvifen.student.personal.settings;

import android.webkit.WebView;

import com.evvifen.student.foundation.ResultCallbacks;

class HtmlLoadCallback implements ResultCallbacks.Callback<String> {
    final AboutActivity activity;
    final WebView webView;

    HtmlLoadCallback(AboutActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onResult(String html) {
        try{
            // With a null base URL the page is loaded against about:blank, so relative links
            // inside the HTML resolve to no server.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String errorCode, String message) {

    }
}
