/*
 * Robolectric tests start LoadingActivity the way the launcher does and check where it leads: the
 * next started activity, the dialogs it shows, and app-wide state such as the sign, the device
 * token and the login. Each test first starts a backend with TestBackend.start(). Tests that call
 * laterRun get the phone-state permission and a first-load config value, which sends the activity
 * down its later-run path. Tests that grant nothing see the permission explanation dialog first.
 * Every read or write of server.db is done inside synchronized (server).
 */
package com.evvifen.student.loading;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.foundation.activities.GuideActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.receiver.NetworkMonitor;
import com.evvifen.student.utils.Constant;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evvifen.student.TestSteps.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash screen as the launcher starts it: the phone-state permission (granted, refused once,
 * refused for good), the app key, and the choice between the first-run guide and a later run's
 * splash ad.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * A single-element permission array. It is used both to grant the permission through the
     * shadow application and as the permissions argument passed by hand to
     * onRequestPermissionsResult.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Matches PHONE one to one; passing it to onRequestPermissionsResult acts as the user refusing
     * the permission.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};
    private Application app;
    private BackendServer server;

    /**
     * Runs before each test: it starts the backend and keeps the Robolectric application, which
     * the tests use to grant permissions and send broadcasts.
     */
    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A run after the first, with the permission granted. */
    private void laterRun() {
        shadowOf(app).grantPermissions(PHONE);
        // Writing this value under isFirstLoad is what makes the launch count as a later run. The
        // first-run test never writes it and ends in GuideActivity.
        CtoApplication.getInstance().getConfig().putInt("isFirstLoad", 10039);
    }

    private LoadingActivity launch() {
        // The MAIN/LAUNCHER intent matches a home-screen start. setup() drives the activity
        // through create, start and resume before the test inspects it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LoadingActivity.class);
        return Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
    }

    @Test
    public void grantedFirstRunFetchesAppKeyAndOpensGuide() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        // An empty sign forces the activity to fetch a new app key, so the later non-empty check
        // shows the fetch really happened.
        CtoApplication.getInstance().setSign("");
        JsonArray keys;
        int issued;
        // Keeps a reference to the live issuedKeys array and its size from before launch.
        // Comparing the count afterwards shows exactly one key was issued, for example 3 before
        // and 4 after.
        synchronized (server) {
            keys = BackendServer.arr(server.db.getAsJsonObject("app"), "issuedKeys");
            issued = keys.size();
        }
        LoadingActivity activity = launch();
        Intent next = waitStarted(activity);
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(CtoApplication.getInstance().getSign().isEmpty());
        synchronized (server) {
            assertEquals(issued + 1, keys.size());
        }
        // After handing off to the guide, the splash screen must be finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhoneThatWithholdsItsDeviceIdUsesTheSettingsId() throws Exception {
        laterRun();
        // newer platforms refuse the device id even with the permission granted
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        launch();
        // The test name ties this expected token to the settings id, which is used once the
        // telephony shadow refuses the device id.
        assertEquals("a1b2c3d4e5f60718", CtoApplication.getInstance().getDeviceToken());
    }

    @Test
    public void laterRunShowsSplashAdAndSkipOpensMain() throws Exception {
        laterRun();
        LoadingActivity activity = launch();
        View ad = activity.findViewById(R.id.loading_ad_iv);
        // The splash ad arrives from the backend after setup returns, so waitShown polls until the
        // view is displayed.
        waitShown(ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        activity.findViewById(R.id.loading_skip_ad_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the home ad from the same answer goes along for the daily dialog
        assertTrue(next.getBooleanExtra("has_home_ad", false));
        // A skip carries no ad_url, so MainActivity has no ad page to open, unlike the tap in
        // laterRunAdTapOpensMainThenTheAdPage.
        assertFalse(next.hasExtra("ad_url"));
    }

    @Test
    public void laterRunSignsTheStoredUserInAgain() throws Exception {
        laterRun();
        // The stored credentials go into the encrypted system prefs, where the later run picks
        // them up for an automatic sign-in. The backend must know these credentials as user 10001.
        CtoApplication.getInstance().getSystemEncryptedPrefs().putString("settingsUsername", "student");
        CtoApplication.getInstance().getSystemEncryptedPrefs().putString("settingsPassword", "123456");
        launch();
        // Sign-in completes after launch returns, so the test polls Constant.isLogin instead of
        // asserting straight away.
        waitUntil(new Until() {
            @Override
            public boolean done() {
                return Constant.isLogin();
            }
        });
        assertTrue(Constant.isLogin());
        assertEquals("10001", CtoApplication.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void laterRunAdTapOpensMainThenTheAdPage() throws Exception {
        laterRun();
        LoadingActivity activity = launch();
        View ad = activity.findViewById(R.id.loading_ad_iv);
        waitShown(ad);
        ad.performClick();
        // The splash screen does not open the ad page itself. It hands ad_url to MainActivity, and
        // building MainActivity from that intent shows that MainActivity starts WebviewActivity.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertTrue(main.getStringExtra("ad_url").endsWith("/page/splash.html"));
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent page = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void laterRunWithoutAdTimesOutIntoMain() throws Exception {
        laterRun();
        synchronized (server) {
            // this startup answer carries no splash ad
            server.db.getAsJsonObject("startup").addProperty("isExist", "0");
        }
        LoadingActivity activity = launch();
        Intent next = waitStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With no ad in the startup answer, the ad image stays GONE while the activity still moves
        // on to MainActivity.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_ad_iv).getVisibility());
    }

    @Test
    public void refusedOnceAsksToExitAndCancelReturnsToTheExplanation() throws Exception {
        // Nothing is granted in this test, so launch shows the explanation dialog first.
        LoadingActivity activity = launch();
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        // Start asks the system; the user refuses where a rationale applies (request code 1)
        explanation.findViewById(R.id.request_permission_start).performClick();
        // Robolectric does not answer permission requests, so the result is delivered by hand
        // below. Here the test only checks that a request with a positive code was made.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestCode > 0);
        activity.onRequestPermissionsResult(1, PHONE, DENIED);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The exit dialog's negative button only dismisses that dialog and leaves the explanation
        // dialog showing.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(100);
        assertTrue(explanation.isShowing());
        // Close on the explanation asks again; OK leaves
        explanation.findViewById(R.id.request_permission_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedForGoodOffersSettingsAndReturningRechecks() throws Exception {
        LoadingActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.request_permission_start).performClick();
        // Code 2 is delivered here where the previous test used 1. In this flow code 2 leads to a
        // settings dialog rather than the exit dialog.
        activity.onRequestPermissionsResult(2, PHONE, DENIED);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // the system's permission request came first
        while (open != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(open.getAction())) {
            open = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        // the user allows it in the settings and comes back
        shadowOf(app).grantPermissions(PHONE);
        // The return from settings arrives as RESULT_CANCELED. What moves the activity on is its
        // own re-check of the now-granted permission, not the result code.
        shadowOf(activity).receiveResult(open, android.app.Activity.RESULT_CANCELED, null);
        Intent next = waitStarted(activity);
        // Intents with no component, such as the permission request, are passed over until the
        // explicit start of the next screen arrives.
        while (next != null && next.getComponent() == null) {
            next = waitStarted(activity); // the system's permission check
        }
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void reconnectFetchesTheAppKeyAgainAndTellsWifiFromMobile() throws Exception {
        // Collects each state number the monitor reports, in order, so the two broadcasts can be
        // checked as a sequence.
        final java.util.List<Integer> states = new java.util.ArrayList<>();
        NetworkMonitor.ConnectStateListener listener = new NetworkMonitor.ConnectStateListener() {
            @Override
            public void onConnectStateChange(int state) {
                states.add(state);
            }
        };
        // The monitor is registered and the listener added for this test only; the finally block
        // undoes both so no callbacks outlive the test.
        NetworkMonitor.getInstance().register();
        NetworkMonitor.getInstance().addListener(listener);
        try {
            // An empty sign before reconnecting shows that the connectivity broadcast alone
            // fetched a new app key.
            CtoApplication.getInstance().setSign("");
            // network sets the active connection type before each CONNECTIVITY_ACTION broadcast,
            // so the monitor reads Wi-Fi first and then mobile.
            network(ConnectivityManager.TYPE_WIFI);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitUntil(new Until() {
                @Override
                public boolean done() {
                    return !CtoApplication.getInstance().getSign().isEmpty();
                }
            });
            assertFalse(CtoApplication.getInstance().getSign().isEmpty());
            network(ConnectivityManager.TYPE_MOBILE);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            run(100);
            // Wi-Fi, then mobile data: the numbers that the listeners compare
            assertEquals("[2, 3]", states.toString());
        } finally {
            NetworkMonitor.getInstance().removeListener(listener);
            NetworkMonitor.getInstance().unregister();
        }
    }
}
