/*
 * Robolectric tests of the app's entry screens, each against a fresh test backend: the guide
 * pager, MainActivity's five bottom tabs, the back-key dialogs, the update prompt, the home ad and
 * the Home tab's sub-tabs. The main helper builds MainActivity with optional extras, then lets
 * 1500 ms of work run so the startup requests can answer before any check. Some tests change
 * shared state first: they sign in, queue a chapter, or edit the backend's app version while
 * holding the server's lock. Two of them wait for their background work to end, so that nothing
 * from them carries into a later test.
 */
package com.evvifen.student.foundation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.download.DlTestSupport;
import com.evvifen.student.foundation.activities.GuideActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.views.tab.CustomTabLayout;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evvifen.student.TestSteps.run;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run guide, the main screen with its five tabs and the Home tab, as the user meets
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * Extras are copied onto the intent only when given; null launches the activity plainly.
     */
    private MainActivity main(Intent extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Dialogs, badges and dots checked by the tests appear only after the backend has
        // answered, which this pause allows for.
        run(1500);
        return activity;
    }

    @Test
    public void guideShowsThreePagesAndStartOnTheLastOpensMainOnce() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.guide_indicator_ll)).getChildCount());
        View start = guide.findViewById(R.id.btn_start);
        // The start button stays hidden until the last of the three pages; setCurrentItem(2,
        // false) jumps to that page without animation.
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // One click both starts MainActivity and finishes the guide, so main is opened once and
        // the guide cannot be returned to.
        assertTrue(guide.isFinishing());
        // the next start skips the guide
        assertEquals(10039, CtoApplication.getInstance().getConfig().getInt("isFirstLoad", 0));
    }

    @Test
    public void fiveTabsSwitchPagesAndTheForumTabOffersPosting() throws Exception {
        MainActivity activity = main(null);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.activity_main_tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_main_viewpager);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"首页", "课程", "论坛", "下载", "我的"};
        for (int i = 0; i < 5; i++) {
            TextView title = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTitle);
            assertEquals(titles[i], title.getText().toString());
        }
        // Selecting tab index 3 must move the pager to page 3, and the activity's getCount is
        // expected to report the same index.
        tabs.getTabAt(3).select();
        run(200);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, activity.getCount());
        // Moving the pager to the forum page changes tab 2's title to the posting label, so the
        // title is read after that change.
        pager.setCurrentItem(2);
        run(200);
        TextView forumTitle = (TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tvTitle);
        assertEquals("发帖", forumTitle.getText().toString());
        // tapping Home while it shows stays on Home
        tabs.getTabAt(0).select();
        tabs.getTabAt(0).getCustomView().performClick();
        run(200);
        assertEquals(0, pager.getCurrentItem());
        // the tabs' answers land within this test, so that none reaches the next test's start
        TestSteps.settle();
    }

    @Test
    public void backAsksBeforeLeavingAndStaysUntilOk() throws Exception {
        MainActivity activity = main(null);
        // onKeyDown returns true for back, meaning the key is consumed: a dialog is shown and the
        // activity keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Only the positive button ends the activity; run(100) gives the finish time to take
        // effect before it is checked.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadBadgeCountsChaptersAndBackWarnsWhileOneDownloads() throws Exception {
        // Signing in and storing one queued chapter before main is built makes the Downloads tab
        // badge show 1 for that chapter.
        DlTestSupport.signIn("10001");
        DlTestSupport.storeQueuedChapter(server, "200101", "JDK 安装与配置");
        MainActivity activity = main(null);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.activity_main_tabs);
        TextView badge = (TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tab_img_id);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        DlTestSupport.resume("200101");
        // While a chapter is downloading, back shows a different dialog whose text warns that the
        // download continues in the background; the activity still stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(TestSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "还有课程正在下载，退出后将在后台继续下载，确定退出吗？"));
        assertFalse(activity.isFinishing());
        // the download ends within this test, so that no later test meets it
        assertTrue(DlTestSupport.waitFinished("200101"));
    }

    @Test
    public void newerVersionOffersUpdateAndLightsTheSettingsDot() throws Exception {
        // The backend's data is shared with the thread that serves requests, so the version is
        // edited under the server's lock. Here a version name of 9.0.0 must bring up the update
        // dialog and the dot on tab 4.
        synchronized (server) {
            server.db.getAsJsonObject("app").addProperty("versionName", "9.0.0");
        }
        MainActivity activity = main(null);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.activity_main_tabs);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.update_ok));
        View dot = tabs.getTabAt(4).getCustomView().findViewById(R.id.tab_img_small_id);
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void homeAdShowsAtMostOnceADay() throws Exception {
        // The ad's image and link both point at pages served by the test backend.
        Intent extras = new Intent().putExtra("has_home_ad", true)
                .putExtra("home_ad_img", server.url() + "/img/home_ad.png")
                .putExtra("home_ad_link", server.url() + "/page/home_ad.html");
        main(extras);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertNotNull(ad.findViewById(R.id.effect_dialog_img));
        ad.dismiss();
        // Dismissing the ad and resetting the shadow clears the latest dialog, so the null check
        // below sees only what the second launch shows; that launch, on the same day, must show no
        // ad.
        ShadowDialog.reset();
        main(extras);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeHasThreeSubTabsAndLearnRecordAsksToSignIn() throws Exception {
        MainActivity activity = main(null);
        CustomTabLayout homeTabs = (CustomTabLayout) activity.findViewById(R.id.home_tab);
        assertEquals(3, homeTabs.getTabCount());
        assertEquals("精选", homeTabs.getTabAt(0).getText().toString());
        assertEquals("套餐", homeTabs.getTabAt(1).getText().toString());
        assertEquals("训练营", homeTabs.getTabAt(2).getText().toString());
        // Tapping the third sub-tab must move the home pager to page 2.
        homeTabs.getTabAt(2).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.home_vp)).getCurrentItem());
        // While signed out, the learning-record entry starts SignInActivity for a result, whereas
        // search starts its screen with a plain start.
        activity.findViewById(R.id.home_learn_record).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        activity.findViewById(R.id.home_search).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
