/*
 * Robolectric tests of WebviewActivity and DeviceLimitDialogActivity against the test backend,
 * whose base URL setUp keeps. The open helper builds the browser with a URL extra and a title
 * extra. The tests then read the WebView's shadow for the last loaded URL, call the registered
 * JavaScript interface directly, or inspect the request that the page's APK link placed with the
 * system DownloadManager. The last test marks the user signed in with a saved password, confirms
 * the device-limit notice, and checks that sign-in opens and that both are cleared.
 */
package com.evvifen.student.foundation;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.foundation.activities.DeviceLimitDialogActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.personal.account.bind_phone.BindPhoneActivity;
import com.evvifen.student.utils.net.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser with its page bridge, and the device-limit notice that signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAndDeviceLimitTest {
    private String base;

    @Before
    public void setUp() {
        base = TestBackend.start().url();
    }

    private WebviewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra(WebviewActivity.EXTRA_URL, url)
                .putExtra(WebviewActivity.EXTRA_TITLE, "学习页面");
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    @Test
    public void opensThePageWithItsTitleAndPullReloads() throws Exception {
        WebviewActivity activity = open(base + "/page/home_ad.html");
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertEquals(base + "/page/home_ad.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("学习页面", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // A blank page is loaded first, so the check below can pass only if the refresh itself
        // reloads the original URL.
        web.loadUrl("about:blank");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.web_view_swip_refresh);
        // the pull gesture ends in the layout's refresh listener, which reloads the same page
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        assertEquals(base + "/page/home_ad.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bridgeCallsReachTheirScreens() throws Exception {
        WebviewActivity activity = open(base + "/page/home_ad.html");
        // The interface is fetched under the name the page's scripts use, so each call below runs
        // as a call from the page would.
        JsBridge bridge = (JsBridge) shadowOf((WebView) activity.findViewById(R.id.web_view))
                .getJavascriptInterface("WebViewJavascriptBridge");
        bridge.goBindingMobile();
        assertEquals(BindPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // signed out: the training exam asks to sign in and the page stays
        bridge.goPxbTrain("7");
        assertEquals(SignInActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // goLogin finishes the browser, unlike the exam call above, which left the page open.
        bridge.goLogin();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void apkLinkGoesToTheSystemDownloaderOnWifiOnlyWhenSoSet() throws Exception {
        TestSteps.network(ConnectivityManager.TYPE_WIFI);
        WebviewActivity activity = open(base + "/download/app.apk");
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        // The APK link must lead to exactly one request. Its id is not known, so the loop asks the
        // shadow for ids 0 to 4 and stops at the first request found.
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request enqueued = null;
        for (long id = 0; enqueued == null && id < 5; id++) {
            enqueued = shadow.getRequest(id);
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(enqueued);
        assertEquals(base + "/download/app.apk", request.getUri().toString());
        // The expected network types follow the download setting. For example, with the setting
        // false the request must allow only NETWORK_WIFI; with it true, Wi-Fi and mobile combined.
        boolean wifiOnly = !CtoApplication.getInstance().getConfig().isSettingsDownload();
        int allowed = request.getAllowedNetworkTypes();
        assertEquals(wifiOnly ? DownloadManager.Request.NETWORK_WIFI
                : DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE, allowed);
    }

    @Test
    public void deviceLimitSignsOutAndReloginOpensSignIn() throws Exception {
        // The login flag and saved password are set before the notice opens, so the test can see
        // the confirm clear them.
        CtoApplication.getInstance().getNormalPrefs().setLogin(true);
        CtoApplication.getInstance().getSystemEncryptedPrefs().putString("settingsPassword", "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceLimitDialogActivity.class)
                .putExtra("message", "您的账号已在其他设备登录");
        DeviceLimitDialogActivity activity = Robolectric.buildActivity(DeviceLimitDialogActivity.class, intent).setup().get();
        assertEquals("您的账号已在其他设备登录",
                ((TextView) activity.findViewById(R.id.dialog_activity_msg_tv)).getText().toString());
        activity.findViewById(R.id.dialog_activity_confirm_btn).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The checks come only after 600 ms of running, because the clearing may finish after the
        // click has returned.
        TestSteps.run(600);
        assertFalse(CtoApplication.getInstance().getNormalPrefs().isLogin());
        assertTrue(TextUtils.isEmpty(CtoApplication.getInstance().getSystemEncryptedPrefs().getString("settingsPassword")));
    }
}
