/*
 * Drives page loading for the web screen. It shows the pull-to-refresh spinner when a page starts
 * and stops it on errors or when the page finishes. When the activity asks for standalone image
 * loading, it serves matching image requests from an image cache, and on finish it wires image
 * clicks to a script bridge. On finish it also records the URL and applies a cached title, reading
 * and writing the activity's package-private fields directly.
 */
package com.evvifen.student.foundation.activities;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvifen.student.bbs.detail.ImageCacheLoader;
import com.evvifen.student.utils.AppLogger;

class PageWebViewClient extends WebViewClient {
    final WebviewActivity activity;
    /**
     * Screen width in pixels, handed to the image cache when it builds image responses.
     */
    final int maxWidth;
    private long loadStartTime = -1;
    private long loadEndTime = -1;

    PageWebViewClient(WebviewActivity webviewActivity, int i) {
        activity = webviewActivity;
        maxWidth = i;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // The guard leaves the spinner alone when a swipe has already started it.
        if (!activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(true);
        }

        // The WebView becomes visible as soon as any page starts loading.
        if (activity.webView.getVisibility() != View.VISIBLE) {
            activity.webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP errors are only logged and the spinner stopped; the page is left as the server
        // returned it.
        super.onReceivedHttpError(view, request, errorResponse);
        activity.refreshLayout.setRefreshing(false);
        AppLogger.error("WebView==onReceivedHttpError::::request==" + request);
        AppLogger.error("WebView==onReceivedHttpError::::error==errorResponse:" + errorResponse);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response;
        if (activity.standaloneImageLoader && activity.imageUrlPattern.matcher(url).find()) {
            response = ImageCacheLoader.getInstance().buildImageResponse(url, maxWidth);
            // A null from the cache falls through to the default, which returns null so the
            // WebView fetches the resource itself.
            if (response != null) {
                return response;
            }
        }

        response = super.shouldInterceptRequest(view, url);
        return response;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView web, String url) {
        // Stores the final URL so pull-to-refresh and the reload in onActivityResult reuse it.
        activity.currentUrl = url;
        // onDestroy nulls the WebView, so a late callback does nothing past this point.
        if (activity.webView != null) {
            activity.webView.performClick();
            activity.showWebView();
            try {
                // A cached title is applied only when the caller did not fix one through
                // EXTRA_TITLE, letting a URL that reported a title before show it again.
                if (activity.titleCache.get(url) != null && TextUtils.isEmpty(activity.getIntent().getStringExtra(WebviewActivity.EXTRA_TITLE))) {
                    activity.titleView.setText(activity.titleCache.get(url));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Injected after each load, so only img tags present when the page finishes get the
            // handler; a click passes the image's source URL and on-screen width and height to the
            // page-global WebViewJavascriptBridge object.
            if (activity.standaloneImageLoader) {
                activity.webView.loadUrl("javascript:(function(){\n" +
                        "    var imgTags = document.getElementsByTagName(\"img\");\n" +
                        "    if (imgTags != null && imgTags.length > 0) {\n" +
                        "        for (var i = 0; i < imgTags.length; i++) {\n" +
                        "            var element = imgTags[i];\n" +
                        "            element.onclick = function () {\n" +
                        "                WebViewJavascriptBridge.openImage(this.src,this.clientWidth, this.clientHeight);\n" +
                        "            };\n" +
                        "        }\n" +
                        "    }\n" +
                        "})()");
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The older error callback only stops the spinner.
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        activity.refreshLayout.setRefreshing(false);
        try {
            // request.getUrl needs API 21 and the error code and description need API 23, so each
            // log line is gated by level.
            if (Build.VERSION.SDK_INT >= 21) {
                AppLogger.error("WebView==onReceivedError==url==" + request.getUrl().toString());
                if (Build.VERSION.SDK_INT >= 23) {
                    AppLogger.error("WebView==onReceivedError==error==code:" + error.getErrorCode() + "-desc:" + error.getDescription());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // Any certificate error cancels the load instead of proceeding; the spinner is not
            // stopped here.
            handler.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
