/*
 * Tests, under Robolectric and against a test backend, the screen that lists a user's learning
 * records or favourite courses. Each test seeds or changes the signed-in user's server-side data,
 * opens the screen through IntentNavigator, drives its views by id or shown text and checks both
 * the screen and the server data read back with TestSteps.user. The shared helpers open the
 * screen, build study-log entries, collect date-group labels and accept the latest confirmation
 * dialog.
 */
package com.evvifen.student.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.foundation.analytics.StudyReporter;
import com.evvifen.student.TestSteps;
import com.evvifen.student.personal.favourite.FavouriteApi;
import com.evvifen.student.utils.IntentNavigator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/** Learn records and favourites, as the Me tab opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RecordOrFavouriteTest {

    @Before
    public void setUp() {
        // The backend is started before signing in, and every test runs as user 10001, whose
        // studyLog and favorites arrays the assertions read back.
        TestBackend.start();
        TestSteps.signIn("10001");
    }

    /**
     * Starts the screen as the app does: a bare host activity asks IntentNavigator to open it, and
     * the intent that was fired is then started for real. The mode picks records or favourites.
     */
    private RecordOrFavouriteActivity open(int mode) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openRecordOrFavourite(from, mode, false);
        return TestSteps.start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Appends one study-log entry to the given server-side array, so the screen sees it on its
     * next load.
     */
    private static void addRecord(JsonArray log, String sid, String chapterId, long secondsAgo) {
        JsonObject rec = new JsonObject();
        rec.addProperty("sid", sid);
        // The course id is the first four characters of the chapter id, so "200102" gives course
        // "2001"; chapter ids shorter than four characters would throw.
        rec.addProperty("courseId", chapterId.substring(0, 4));
        rec.addProperty("chapterId", chapterId);
        // 65 of 600 seconds is what the screen shows as 01:05 / 10:00.
        rec.addProperty("lastTime", "65");
        rec.addProperty("totalTime", "600");
        rec.addProperty("origType", "3");
        rec.addProperty("studyDevice", "安卓");
        // The time is in epoch seconds, moved back by secondsAgo: 0 lands in the first date group
        // and 86400 a day earlier.
        rec.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000 - secondsAgo));
        log.add(rec);
    }

    /** The shown date labels, top to bottom. */
    private static List<String> labels(View root, List<String> out) {
        // Only label views that are actually shown are kept, so labels of hidden or recycled rows
        // do not count.
        if (root.isShown() && root.getId() == R.id.record_course_time_label_tv) {
            out.add(((TextView) root).getText().toString());
        }
        // Depth-first and parent before children, in child order, which for the list gives labels
        // in top-to-bottom order.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                labels(((android.view.ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Presses the positive button of the most recent dialog; this needs a support AlertDialog to
     * be the latest dialog shown.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void recordsAreGroupedByDateAndOpenTheirChapter() throws Exception {
        // The array is the backend's live study log for the user, so entries added here are served
        // to the screen.
        JsonArray log = TestSteps.user("10001").getAsJsonArray("studyLog");
        addRecord(log, "7", "200102", 0);
        addRecord(log, "9", "200201", 86400);
        // the player reports a chapter played now
        new StudyReporter().onPosition("2003", null, "200301", "3", "600", "65", "30", "u1", true);
        // The reporter answers asynchronously; four entries are expected once its record has been
        // stored beside the two added above.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return TestSteps.user("10001").getAsJsonArray("studyLog").size() == 4;
            }
        }));
        RecordOrFavouriteActivity activity = open(RecordOrFavouriteActivity.MODE_RECORD);
        View root = activity.getWindow().getDecorView();
        // Waiting for a known course title means the list has loaded before any label is read.
        assertNotNull(TestSteps.waitForText(root, "JDK 安装与配置"));
        List<String> shown = labels(root, new ArrayList<String>());
        // Three groups in order: the two records from now, the one from 86400 seconds ago, then
        // older entries.
        assertEquals("[今天, 昨天, 更早]", shown.toString());
        // Played and total seconds shown as mm:ss, from the 65 and 600 stored by addRecord.
        assertNotNull(TestSteps.findText(root, "已学习 01:05 / 10:00"));

        TestSteps.settle();
        View row = TestSteps.findText(root, "安装 MySQL");
        // Climbs from the matched text to the row container, the view whose click is tested.
        while (row.getId() != R.id.record_course_main_container) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Clicking a record opens the player for its chapter.
        assertEquals(CoursePlayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editModeSelectsAllAndDeletesTheRecords() throws Exception {
        RecordOrFavouriteActivity activity = open(RecordOrFavouriteActivity.MODE_RECORD);
        View root = activity.getWindow().getDecorView();
        assertNotNull(TestSteps.waitForText(root, "JDK 安装与配置"));
        // The toolbar's right text is the edit toggle; its label shows whether edit mode is on.
        TextView edit = (TextView) activity.findViewById(R.id.toolbar_right_tv_common);
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        // Edit mode brings up the bottom bar that holds the select-all box and the delete button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_or_favourite_bottom_label).getVisibility());
        // Ticking the bottom box selects every record, so the delete removes them all once
        // confirmed.
        activity.findViewById(R.id.record_or_favourite_bottom_check_box).performClick();
        activity.findViewById(R.id.record_or_favourite_bottom_del_btn).performClick();
        // Nothing is deleted until the confirmation dialog is accepted.
        confirm();
        assertNotNull(TestSteps.waitForText(root, "暂无学习记录"));
        // The server log is empty too, not just the list.
        assertEquals(0, TestSteps.user("10001").getAsJsonArray("studyLog").size());
        // After the delete the screen has left edit mode on its own.
        assertEquals("编辑", edit.getText().toString());
    }

    @Test
    public void aCourseFavouritedOnItsDetailShowsAndLongPressRemovesIt() throws Exception {
        // Favourites course 2003 through the same API the course detail uses; both callbacks are
        // empty because the wait below checks the server instead.
        new FavouriteApi().saveFavourite("2003", "10001", new ResultCallbacks.Callback() {
            @Override
            public void onResult(Object result) {
            }

            @Override
            public void onFailure(String code, String errorMsg) {
            }
        });
        // Two favourites are expected: the one just saved and the one the user already had.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return TestSteps.user("10001").getAsJsonArray("favorites").size() == 2;
            }
        }));
        RecordOrFavouriteActivity activity = open(RecordOrFavouriteActivity.MODE_FAVOURITE);
        View root = activity.getWindow().getDecorView();
        assertNotNull(TestSteps.waitForText(root, "MySQL 数据库实战"));
        // In favourite mode the toolbar title changes to the favourites title.
        assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.toolbar_title_text_common)).getText().toString());
        View row = TestSteps.findText(root, "Python 数据分析实战");
        // Favourite rows are a different layout from record rows, so this climbs to the course
        // item container instead.
        while (row.getId() != R.id.course_custom_item) {
            row = (View) row.getParent();
        }
        // A long press asks to remove the favourite, and the confirmation performs it.
        row.performLongClick();
        confirm();
        // The removal is checked on the server first, then the list is allowed to refresh before
        // the row is looked for.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return TestSteps.user("10001").getAsJsonArray("favorites").size() == 1;
            }
        }));
        TestSteps.settle();
        assertNull(TestSteps.findText(root, "Python 数据分析实战"));
        row = TestSteps.findText(root, "MySQL 数据库实战");
        while (row.getId() != R.id.course_custom_item) {
            row = (View) row.getParent();
        }
        // A tap on a favourite, unlike a long press, opens the course player.
        row.performClick();
        assertEquals(CoursePlayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // removing the last one leaves the empty notice
        row.performLongClick();
        // Same long-press and confirm path as above, now on the only favourite left.
        confirm();
        assertNotNull(TestSteps.waitForText(root, "暂无收藏的课程"));
    }
}
