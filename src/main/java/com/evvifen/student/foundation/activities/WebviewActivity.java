/*
 * Hosts one WebView page opened by a URL in the Intent. It checks that URL, sends it to the system
 * DownloadManager when it ends in .apk, and otherwise loads it with JavaScript, DOM storage and
 * cache-first settings. Intent flags select plain, gift or consume-credit mode, which changes
 * pull-to-refresh, the initial scale and the extra finish button. PageWebViewClient and
 * TitleChromeClient read and update the package-private fields here, such as currentUrl,
 * titleCache and the spinner. Back press walks WebView history before leaving.
 */
package com.evvifen.student.foundation.activities;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.net.JsBridge;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.regex.Pattern;

public class WebviewActivity extends BaseCompatActivity {
    /**
     * Intent extra keys: EXTRA_URL must be a non-empty http or https URL, and a non-empty
     * EXTRA_TITLE fixes the title so page titles never replace it.
     */
    public static final String EXTRA_URL = "URL_KEY";
    public static final String EXTRA_TITLE = "TITLE_KEY";
    public static final String EXTRA_FROM_GIFT = "from_gift";
    public static final String EXTRA_CONSUME_CREDIT = "consume_credit";
    public static final String EXTRA_STANDALONE_IMAGE_LOADER = "standalone_imageLoader";

    /**
     * Starts as the Intent URL and is then replaced by each finished page's URL; refresh and
     * reload use it.
     */
    String currentUrl;
    String pageTitle;
    TextView titleView;
    TextView finishButton;
    private TextView messageView;
    private ProgressBar progressBar;
    private FrameLayout loadingLayout;
    WebView webView;
    SwipeRefreshLayout refreshLayout;

    private boolean fromGift;
    private boolean consumeCredit;
    /**
     * When true, image requests go through ImageCacheLoader and image clicks are routed to the
     * script bridge.
     */
    boolean standaloneImageLoader;

    /**
     * 页面标题的缓存，用以 webview 页面内部跳转时设置标题
     */
    HashMap<String, String> titleCache = new HashMap<>();
    /**
     * Set while the consume-credit page is open, so back press can show the finish button again.
     */
    boolean consumeClicked = false;
    final Pattern imageUrlPattern = Pattern.compile("(http|https)://\\S+.(jpg|png|gif|jpeg|webp|bmp|tiff)", Pattern.CASE_INSENSITIVE);


    /**
     * Called from PageWebViewClient.onPageFinished: it stops the spinner, removes the loading
     * overlay and gives the page focus.
     */
    final void showWebView() {
        refreshLayout.setRefreshing(false);
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.invalidate();
        webView.requestFocus();
    }

    private void showError() {
        refreshLayout.setRefreshing(false);
        loadingLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        titleView = (TextView) findViewById(R.id.tv_title);
        finishButton = (TextView) findViewById(R.id.tv_finish);
        messageView = (TextView) findViewById(R.id.tv_msg);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        webView = (WebView) findViewById(R.id.web_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.web_view_swip_refresh);
        refreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        // A swipe reloads currentUrl through loadPage.
        refreshLayout.setOnRefreshListener(new WebviewRefreshListener(WebviewActivity.this));

        Intent intent = getIntent();
        if (intent != null) {
            fromGift = intent.getBooleanExtra(EXTRA_FROM_GIFT, false);
            consumeCredit = intent.getBooleanExtra(EXTRA_CONSUME_CREDIT, false);
            standaloneImageLoader = intent.getBooleanExtra(EXTRA_STANDALONE_IMAGE_LOADER, false);
            // Pull-to-refresh is off for gift pages and, just below, for consume-credit pages.
            refreshLayout.setEnabled(!fromGift);
            // The finish button appears only in consume-credit mode, where it opens the conversion
            // page.
            finishButton.setVisibility(consumeCredit ? View.VISIBLE : View.GONE);
            if (consumeCredit) {
                refreshLayout.setEnabled(false);
                finishButton.setText(R.string.consume_credit_record);
                finishButton.setOnClickListener(new ConsumeCreditClickListener(WebviewActivity.this));
            }

            // A true show_new_user_dialog extra asks the base activity to show its effect dialog.
            if (intent.getBooleanExtra("show_new_user_dialog", false)) {
                showEffectDialog(null, false, 1000l);
            }
        }

        // loadIntentData may call finish, but finish only schedules the close, so onCreate still
        // goes on to configure the WebView.
        loadIntentData();

        configureWebView();
    }

    @Override
    protected void initTitleBar(String title, boolean back, boolean button) {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        if (CommonUtils.isValidString(title)) {
            titleText.setText(title);
        }

        ImageView backButton = (ImageView) findViewById(R.id.btn_back);
        if (back) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new WebviewFinishClickListener(WebviewActivity.this));
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * A missing or empty URL, or one that is not http or https, shows a toast (empty link or
     * invalid link) and finishes the activity; JsBridge.bind still runs afterwards because finish
     * does not stop this method.
     */
    protected void loadIntentData() {
        Intent intent = getIntent();
        currentUrl = intent.getStringExtra(EXTRA_URL);
        pageTitle = intent.getStringExtra(EXTRA_TITLE);

        initTitleBar(pageTitle, true, false);
        if (!TextUtils.isEmpty(currentUrl)) {
            if (URLUtil.isNetworkUrl(currentUrl)) {
                handleUrl(currentUrl);
            } else {
                ToastUtils.showToast(getApplicationContext(), "链接无效");
                finish();
            }
        } else {
            ToastUtils.showToast(getApplicationContext(), "链接为空");
            finish();
        }

        JsBridge.bind(this, webView);
    }

    /**
     * Only a lowercase ".apk" suffix starts a download, and every other URL loads in the WebView.
     * On Wi-Fi with the download setting on, wifiOnly is false. On mobile data with it on, a
     * confirm dialog asks first. On mobile data with it off, the download is queued as Wi-Fi-only.
     * With neither network, a toast reports no connection.
     */
    private void handleUrl(String url) {
        if (url.endsWith(".apk")) {
            if (CommonUtils.isWifiNetwork(CtoApplication.getInstance())) {
                downloadApk(url, !CtoApplication.getInstance().getConfig().isSettingsDownload());
            } else if (CommonUtils.isMobileNetwork(getApplicationContext())) { /*判断当前是否为移动网络 */
                if (CtoApplication.getInstance().getConfig().isSettingsDownload()) {
                    new ConfirmDialog(WebviewActivity.this, getString(R.string.confirm), getString(R.string.download_apk_notice), getString(R.string.ok), getString(R.string.not), new DownloadConfirmListener(WebviewActivity.this, url)).show();
                } else {
                    downloadApk(url, true);
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.network_not_connected));
            }
        } else {
            loadPage(url);
        }
    }

    void loadPage(String url) {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    void downloadApk(String url, boolean wifiOnly) {
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        String[] tmps = url.split("/");
        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir("Download", tmps[tmps.length - 1]);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(wifiOnly ? DownloadManager.Request.NETWORK_WIFI
                : DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        dm.enqueue(request);
        Toast.makeText(WebviewActivity.this, R.string.start_download_file_from_web, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化WebView设置
     */
    protected void configureWebView() {
        // Requests focus so the page can take keyboard and touch input.
        webView.requestFocus();
        webView.requestFocusFromTouch();

        // Normal pages start at 100% scale, while gift and consume-credit pages keep the WebView
        // default.
        if (!consumeCredit && !fromGift) {
            webView.setInitialScale(100);
        }

        //WebView加载web资源
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // A cached copy is used even when expired, and the network is used only when none exists.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The screen width goes to PageWebViewClient for sizing cached image responses.
        int maxWidth = ToastUtils.getScreenWidth(this);
        webView.setWebViewClient(new PageWebViewClient(WebviewActivity.this, maxWidth));
        webView.setWebChromeClient(new TitleChromeClient(WebviewActivity.this));
    }

    @Override
    public void onBackPressed() {
        // Leaving the credit conversion page restores the finish button, then history is walked as
        // for any page.
        if (consumeClicked) {
            finishButton.setVisibility(View.VISIBLE);
            consumeClicked = false;
        }
        // Steps back through WebView history first; the activity closes only when there is none
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before destroying it, and any exception here is
        // logged.
        try {
            //移除webview
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        try {
            // After these fields are cleared, late callbacks see null; TitleChromeClient catches
            // the resulting exception when it caches a title.
            webView = null;
            titleCache.clear();
            titleCache = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads currentUrl only when the returning screen sets result_ok_key to true; other
        // request codes are ignored.
        switch (requestCode) {
            case 261:
                if (data != null) {
                    if (data.getBooleanExtra("result_ok_key", false) && webView != null) {
                        //判断是否重新加载
                        webView.loadUrl(currentUrl);
                    }
                }
                break;
        }
    }
}
