/*
 * Drives SettingsActivity and its about and download-path pages for the signed-in user 10001. The
 * switch tests compare preferences before and after a click, so they hold whatever state the
 * preferences start in. The beta test counts version taps against the main looper's clock. The
 * mobile-play test writes the look switch here and reads its effect on a chapter tap in
 * CoursePlayActivity. Sign-out runs with a DownloadService already started.
 */
package com.evvifen.student.personal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.download.DlTestSupport;
import com.evvifen.student.download.DownloadService;
import com.evvifen.student.TestSteps;
import com.evvifen.student.course.detail.CoursePlayActivityTest;
import com.evvifen.student.personal.feedback.FeedbackActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.file.SecurePreferences;
import com.evvifen.student.utils.file.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** The settings screen, its about and download-path pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10001");
    }

    /**
     * Builds a new screen on every call, so the screen reads its switch states from storage anew.
     */
    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void switchesKeepTheirChoice() {
        SettingsActivity activity = open();
        SecurePreferences config = CtoApplication.getInstance().getConfig();
        // Saved before the clicks so each assertion expects the flipped value, whatever it was at
        // the start.
        boolean look = config.isSettingLook();
        boolean download = config.isSettingsDownload();
        boolean autoPlay = CtoApplication.getInstance().getNormalPrefs().isAutoPlayVideo();
        activity.findViewById(R.id.settings_look).performClick();
        activity.findViewById(R.id.settings_download).performClick();
        activity.findViewById(R.id.settings_auto_play).performClick();
        assertEquals(!look, config.isSettingLook());
        assertEquals(!download, config.isSettingsDownload());
        assertEquals(!autoPlay, CtoApplication.getInstance().getNormalPrefs().isAutoPlayVideo());
        // a new screen shows what was chosen
        assertEquals(!look, ((android.widget.Checkable) open().findViewById(R.id.settings_look)).isChecked());
    }

    @Test
    public void tenQuickTapsOnTheVersionToggleTheBetaSwitch() {
        SettingsActivity activity = open();
        View version = activity.findViewById(R.id.sa_version);
        View beta = activity.findViewById(R.id.settings_workaround_container);
        // Nine quick taps are counted, then a pause of more than two seconds resets the count.
        for (int i = 0; i < 9; i++) {
            version.performClick();
        }
        // a pause over two seconds starts the count again: the tap after it is not counted
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        // The first tap after the pause is not counted, so these ten count as nine and beta stays
        // hidden; the next single tap makes ten and turns beta on.
        for (int i = 0; i < 10; i++) {
            version.performClick();
        }
        TestSteps.settle();
        assertEquals(View.GONE, beta.getVisibility());
        version.performClick();
        assertEquals("已开启Beta功能", ShadowToast.getTextOfLatestToast());
        TestSteps.settle();
        assertEquals(View.VISIBLE, beta.getVisibility());
        assertTrue(CtoApplication.getInstance().getNormalPrefs().getBoolean("extention_function", false));
        // Turning the video workaround on here lets the test show that switching beta off clears
        // it as well.
        activity.findViewById(R.id.settings_video_workaround).performClick();
        assertTrue(CtoApplication.getInstance().getNormalPrefs().getBoolean("video_workaround", false));
        // Ten more quick taps turn beta off again; reading with a default of true proves both
        // flags were stored as false.
        for (int i = 0; i < 10; i++) {
            version.performClick();
        }
        assertEquals(View.GONE, beta.getVisibility());
        assertFalse(CtoApplication.getInstance().getNormalPrefs().getBoolean("extention_function", true));
        assertFalse(CtoApplication.getInstance().getNormalPrefs().getBoolean("video_workaround", true));
    }

    @Test
    public void checksForUpdateClearsCacheAndOpensItsPages() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.check_update).performClick();
        // The backend's version is not newer, so the check ends in a toast. After the version is
        // raised, the same check shows the update dialog and the update marker.
        TestSteps.waitToast("已是最新版本");
        synchronized (server) {
            server.db.getAsJsonObject("app").addProperty("versionName", "9.0.0");
        }
        activity.findViewById(R.id.check_update).performClick();
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.update_ok) != null;
            }
        }));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_update).getVisibility());

        activity.findViewById(R.id.settings_clear_cache).performClick();
        TestSteps.waitToast("缓存已清除");

        // These entries use plain startActivity, so each intent is taken from the plain queue.
        activity.findViewById(R.id.settings_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.set_save_path).performClick();
        assertEquals(SettingDownloadPathActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings_about_us).performClick();
        // The about intent is replayed into a real AboutActivity so its web page can load.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final WebView web = (WebView) about.findViewById(R.id.about_web);
        // The page is loaded through loadDataWithBaseURL asynchronously, so the test waits for a
        // recorded load before checking the content.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        }));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("关于我们"));
    }

    @Test
    public void downloadPathWithoutSdCardStaysOnPhoneStorage() {
        // Sets up the device with no SD card, and init then reads the storage again as at app
        // start.
        DlTestSupport.deviceStorage();
        // looked up as the app does at start (LoadingActivity)
        StorageUtils.init(CtoApplication.getInstance());
        SettingDownloadPathActivity activity = Robolectric.buildActivity(SettingDownloadPathActivity.class).setup().get();
        // The exact size text follows from the sizes that deviceStorage sets.
        assertEquals("机身存储:总共3.81GB,剩余:1.91GB",
                ((android.widget.TextView) activity.findViewById(R.id.storage_external)).getText().toString());
        assertTrue(((android.widget.Checkable) activity.findViewById(R.id.switches_storage_external)).isChecked());
        assertFalse(activity.findViewById(R.id.storage_sdcard_ll).isEnabled());
        assertNotNull(TestSteps.findText(activity.getWindow().getDecorView(), "未检测到外置SD卡"));
        activity.findViewById(R.id.storage_external_ll).performClick();
        // Tapping the phone-storage row stores location 2.
        assertEquals(2, CtoApplication.getInstance().getNormalPrefs().getStorageLocation());
    }

    /** The switch the settings screen writes is the one a chapter tap reads on mobile data. */
    @Test
    public void mobilePlaySwitchDecidesWhetherAChapterTapGoesOnOnMobileData() {
        // On mobile data the look switch is turned off if it is on, so the first chapter tap runs
        // with playback on mobile disallowed.
        TestSteps.network(android.net.ConnectivityManager.TYPE_MOBILE);
        SettingsActivity settings = open();
        if (((android.widget.Checkable) settings.findViewById(R.id.settings_look)).isChecked()) {
            settings.findViewById(R.id.settings_look).performClick();
        }
        View root = CoursePlayActivityTest.open("2003").getWindow().getDecorView();
        TestSteps.click(TestSteps.waitForText(root, "基本查询"));
        // With the switch off, the tap stops at the network check and the toast asks for Wi-Fi.
        assertEquals("设置中未允许移动网络播放，请连接Wi-Fi或在设置中开启", ShadowToast.getTextOfLatestToast());

        // The switch is off at this point, so one click on a new screen turns it on.
        open().findViewById(R.id.settings_look).performClick();
        root = CoursePlayActivityTest.open("2003").getWindow().getDecorView();
        TestSteps.click(TestSteps.waitForText(root, "基本查询"));
        // With the switch on, the tap passes the network check and stops at the purchase check
        // instead.
        assertEquals("购买后才能观看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutLeavesTheAccount() {
        // A DownloadService is created and started before the sign-out runs.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        SettingsActivity activity = open();
        activity.findViewById(R.id.my_sign_in_btn).performClick();
        // Idling lets the sign-out finish; then the user is logged out, a toast shows and the
        // screen is finishing.
        TestSteps.idle();
        assertFalse(Constant.isLogin());
        assertEquals("您已成功退出！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
