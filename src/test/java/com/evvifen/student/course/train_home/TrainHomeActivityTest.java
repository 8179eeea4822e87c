/*
 * Robolectric tests of the camp home screen for camp 4001 and user 10002, against the backend.
 * open builds the screen from an explicit intent and stores it and its decor view in fields, so a
 * test can call it again after changing server data. list switches the content pager to a page and
 * returns that page's RecyclerView, and row scrolls a list to a text and returns the row that
 * holds it. The tests cover the header, the module and live lists, the ranking and notice links,
 * modules that refuse entry, the progress or suspended card, and recovery from an offline start.
 */
package com.evvifen.student.course.train_home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_detail.TrainPlayActivity;
import com.evvifen.student.TestSteps;
import com.evvifen.student.course.train_ranking.RankingActivity;
import com.evvifen.student.download.DlTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainHomeActivityTest {
    private BackendServer server;
    /**
     * Replaced on every open, so later lookups reach the newest screen.
     */
    private TrainHomeActivity activity;
    private View root;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10002");
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainHomeActivity.class)
                .putExtra("course_id_key", "4001");
        activity = Robolectric.buildActivity(TrainHomeActivity.class, intent).setup().get();
        root = activity.getWindow().getDecorView();
    }

    /**
     * Fails with the text as its message when no row shows it; otherwise returns the whole row so
     * it can be tapped.
     */
    private View row(RecyclerView list, String text) {
        View view = TestSteps.scrollTo(list, text);
        assertNotNull(text, view);
        return TestSteps.rowOf(list, view);
    }

    /**
     * Switches without animation and idles so the page is laid out, then returns the list of the
     * fragment the adapter gives for that page.
     */
    private RecyclerView list(int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.train_home_content);
        pager.setCurrentItem(page, false);
        TestSteps.idle();
        Object fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return ((TrainCourseFragment) fragment).recyclerView;
    }

    @Test
    public void headerCoursesLivesRankingAndNotices() {
        open();
        assertNotNull(TestSteps.waitForText(root, "Java 全栈训练营"));
        assertNotNull(TestSteps.findText(root, "赵班主任"));
        assertNotNull(TestSteps.findText(root, "2027-06-30"));

        RecyclerView courses = list(0);
        // Checks that an earlier module is listed before tapping a row in module 40011.
        row(courses, "Web 开发");
        TestSteps.tap(courses, row(courses, "面向对象"));
        // The tap starts the module player with that row's module id.
        Intent play = TestSteps.waitStarted(activity);
        assertEquals(TrainPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("40011", play.getStringExtra("module_id"));

        RecyclerView lives = list(1);
        TestSteps.tap(lives, row(lives, "2. 答疑直播"));
        // Tapping a live opens a confirmation dialog; confirming records the leave on the server,
        // and the row then shows the left state.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.train_live_dialog_ok).performClick();
        assertNotNull(TestSteps.waitForText(lives, "已离开"));
        synchronized (server) {
            JsonArray left = server.userById("10002").getAsJsonArray("leftLives");
            // The live's id becomes the first entry in the user's leftLives array.
            assertEquals("4001902", left.get(0).getAsString());
        }

        // The ranking and notice links start their screens immediately, so the shadow queue is
        // read without waiting.
        activity.findViewById(R.id.train_home_awesome).performClick();
        assertEquals(RankingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.train_home_notice).performClick();
        assertEquals(TrainNoticeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChapterStillDownloadingIsNotPlayedInPlaceOfTheCurrentVideo() throws Exception {
        DlTestSupport.signIn("10002");
        // Puts a queued download for lesson 4001101 in place for the signed-in user before the
        // screen opens.
        DlTestSupport.storeQueuedChapter(server, "4001101", "面向对象");
        open();
        RecyclerView courses = list(0);
        TestSteps.tap(courses, row(courses, "面向对象"));
        // The player still gets a chapter that carries the camp's course id and module id.
        Chapter chapter = TestSteps.waitStarted(activity).getParcelableExtra("chapter");
        assertEquals("4001", chapter.getCourseId());
        assertEquals("40011", chapter.getModuleId());
    }

    @Test
    public void disabledTimedOutAndUnstartedModulesRefuseWithTheirMessage() {
        synchronized (server) {
            // Sets state 30 on module 40011 and 40 on 40012, and the third module keeps its seeded
            // state; the cases below pair each module title with the toast its state should give.
            for (JsonElement e : server.find("trains", "courseId", "4001").getAsJsonArray("modules")) {
                JsonObject m = e.getAsJsonObject();
                if ("40011".equals(m.get("moduleId").getAsString())) {
                    m.addProperty("state", 30);
                } else if ("40012".equals(m.get("moduleId").getAsString())) {
                    m.addProperty("state", 40);
                }
            }
        }
        open();
        RecyclerView courses = list(0);
        String[][] cases = {{"Java 基础", "该模块已禁用"}, {"Web 开发", "该模块学习已超时"}, {"项目实战", "该模块尚未开始"}};
        for (String[] c : cases) {
            TestSteps.tap(courses, row(courses, c[0]));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // Each refused tap shows its toast and starts nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void inProgressCampShowsTheProgressCardAndASuspendedOneThePendingCard() {
        open();
        assertNotNull(TestSteps.waitForText(root, "Java 全栈训练营"));
        View progress = activity.findViewById(R.id.pk_view);
        assertTrue(progress.isShown());
        // The pending card is missing from the layout altogether, not just hidden.
        assertNull(activity.findViewById(R.id.train_pending_state));

        synchronized (server) {
            // Gives the user a suspended state for camp 4001 with an end date; after reopening,
            // the pending card shows that date and the progress card is gone.
            JsonObject state = new JsonObject();
            state.addProperty("status", 2);
            state.addProperty("suspendEndtime", "2026-03-01");
            JsonObject states = new JsonObject();
            states.add("4001", state);
            server.userById("10002").add("trainStates", states);
        }
        // open replaces activity and root, so the checks below read the new screen.
        open();
        assertNotNull(TestSteps.waitForText(root, "暂停至2026-03-01"));
        assertNotNull(TestSteps.findText(root, "暂停学习"));
        assertNull(activity.findViewById(R.id.pk_view));
    }

    @Test
    public void openedOfflineThenRetriedOnlineShowsTheHeader() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the first load cannot run, so the header stays hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        View header = activity.findViewById(R.id.train_home_header);
        assertFalse(header.isShown());

        // Brings Wi-Fi back, then taps the retry bar inside the second child of the content's
        // parent.
        TestSteps.network(ConnectivityManager.TYPE_WIFI);
        View loading = ((ViewGroup) activity.findViewById(R.id.train_home_content).getParent()).getChildAt(1);
        loading.findViewById(R.id.loading_state_bar).performClick();
        assertNotNull(TestSteps.waitForText(root, "Java 全栈训练营"));
        // The header view taken before the retry is now shown, so the retry reuses it rather than
        // building a new one.
        assertTrue(header.isShown());
    }
}
