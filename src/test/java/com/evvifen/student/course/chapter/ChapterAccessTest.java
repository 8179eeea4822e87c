/*
 * Checks which chapters of a course CoursePlayActivity lets a user play, with Wi-Fi set as the
 * network. plays taps a chapter title and compares its text colour with PLAYING: that colour marks
 * the chapter now playing, and any other means the tap was refused, with a toast saying why.
 * Server data is changed under the server's lock before CoursePlayActivityTest.open builds the
 * screen for a course. One test also checks the chapter adapter's group header ids after a second
 * page loads.
 */
package com.evvifen.student.course.chapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.detail.CoursePlayActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.BackendServer;

import static com.evvifen.student.TestSteps.click;
import static com.evvifen.student.TestSteps.signIn;
import static com.evvifen.student.TestSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Who may play a chapter: bought, VIP course for a VIP user, free course, trial chapter. */
@RunWith(RobolectricTestRunner.class)
public class ChapterAccessTest {
    /**
     * Text colour of the playing chapter's title, as an ARGB int.
     */
    private static final int PLAYING = 0xFF0086FF;
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.network(android.net.ConnectivityManager.TYPE_WIFI);
    }

    /** Taps the chapter; true when it became the playing one. */
    private static boolean plays(CoursePlayActivity activity, String title) {
        View root = activity.getWindow().getDecorView();
        click(waitForText(root, title));
        // Runs the work queued by the tap before the colour is read.
        TestSteps.idle();
        return TestSteps.findText(root, title).getCurrentTextColor() == PLAYING;
    }

    @Test
    public void trialChapterPlaysLockedOneNeedsBuyingOrSignIn() {
        signIn("10001");
        CoursePlayActivity activity = CoursePlayActivityTest.open("2003");
        // User 10001 has not bought 2003, so the trial chapter plays while the locked one is
        // refused with the buy toast.
        assertTrue(plays(activity, "安装 MySQL"));
        assertTrue(!plays(activity, "基本查询"));
        assertEquals("购买后才能观看", ShadowToast.getTextOfLatestToast());

        TestSteps.signOut();
        activity = CoursePlayActivityTest.open("2003");
        // Signed out, even the trial chapter is refused, with the sign-in toast.
        assertTrue(!plays(activity, "安装 MySQL"));
        assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupHeadersStayOnTheirRowsWhileTheNextPageLoads() {
        synchronized (server) {
            // 20 more lessons in the second group make a second page
            JsonArray lessons = BackendServer.arr(server.course("2001"), "chapterList").get(1)
                    .getAsJsonObject().getAsJsonArray("classList");
            for (int i = 1; i <= 20; i++) {
                // Copies each lesson so the added entries do not share one object.
                JsonObject lesson = BackendServer.copy(lessons.get(0).getAsJsonObject());
                lesson.addProperty("lessonId", String.valueOf(200200 + i));
                lessons.add(lesson);
            }
        }
        CoursePlayActivity activity = CoursePlayActivityTest.open("2001");
        View list = waitForText(activity.getWindow().getDecorView(), "变量与类型");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // Scrolls far past the end so the list asks for the next page.
        list.scrollBy(0, 100000);
        ChapterAdapter adapter = (ChapterAdapter) ((RecyclerView) list).getAdapter();
        // The footer is still present, so the next page is loading when the header ids are read.
        assertTrue(adapter.hasFooter());
        // 变量与类型, the third row, opens the second group
        assertEquals(20011, adapter.getHeaderId(1));
        assertEquals(20012, adapter.getHeaderId(2));
    }

    @Test
    public void boughtVipAndFreeCoursesPlayEveryChapter() {
        synchronized (server) {
            // 2003 becomes bought for 10001, and a goldCoin of 0 makes 2005 free.
            server.addBought(server.userById("10001"), "2003");
            server.find("courses", "courseId", "2005").addProperty("goldCoin", "0");
        }
        signIn("10001");
        assertTrue(plays(CoursePlayActivityTest.open("2003"), "基本查询"));
        assertTrue(plays(CoursePlayActivityTest.open("2005"), "表达的结构"));

        // User 10002 plays a locked chapter of 2004 without buying it, the VIP case named in the
        // class comment.
        signIn("10002");
        assertTrue(plays(CoursePlayActivityTest.open("2004"), "查找函数"));
    }
}
