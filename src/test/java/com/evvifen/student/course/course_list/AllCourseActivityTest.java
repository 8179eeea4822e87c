/*
 * Tests the course list screen as IntentNavigator.startAllCourse opens it. open starts it from a
 * bare host activity, takes the started intent and builds AllCourseActivity from that intent. The
 * tests cover the category title count and the free filter, opening a course, paging that stops
 * after the last page, and a failed page being asked for again once the backend is reachable.
 * Paging is read through activity.page, activity.courses and isAppendMode. The backend address
 * comes from the ApiClient.SERVER_PROPERTY system property, which the last test points away and
 * back.
 */
package com.evvifen.student.course.course_list;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.net.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import server.BackendServer;

import static com.evvifen.student.TestSteps.click;
import static com.evvifen.student.TestSteps.findText;
import static com.evvifen.student.TestSteps.waitStarted;
import static com.evvifen.student.TestSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllCourseActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    private AllCourseActivity open(int oneId, String oneName) {
        // The bare host lets the navigator build the real intent, so its extras are tested along
        // with the screen.
        Activity host = Robolectric.setupActivity(Activity.class);
        IntentNavigator.startAllCourse(host, oneId, oneName, 0, null, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AllCourseActivity.class, intent).setup().get();
    }

    @Test
    public void categoryListFilterAndOpeningACourse() {
        AllCourseActivity activity = open(1, "IT技术");
        View root = activity.getWindow().getDecorView();
        assertNotNull(waitForText(root, "【IT技术】共3门课程"));
        assertNotNull(findText(root, "Python 数据分析实战"));
        TestSteps.settle(); // every first load answered, so none comes after the filtered one

        ((CheckBox) activity.findViewById(R.id.course_list_filter_btn)).performClick();
        // The free filter leaves 1 of the category's 3 courses.
        click(waitForText(activity.findViewById(R.id.filter_condition_box), "免费"));
        assertNotNull(waitForText(root, "【IT技术】共1门课程"));
        final View list = activity.findViewById(R.id.full_course_list_recyclerview);
        TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return findText(list, "Python 数据分析实战") == null;
            }
        });
        // The result of the wait above is not asserted; this line is the check.
        assertNull(findText(list, "Python 数据分析实战"));

        // Opening a course starts CoursePlayActivity with that course's id, 2001.
        click(findText(list, "Java 零基础入门"));
        Intent play = waitStarted(activity);
        assertEquals(CoursePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2001", play.getStringExtra("course_id"));
    }

    @Test
    public void pagingStopsAtTheLastPage() {
        TestBackend.addCourses("2005", "沟通课 "); // 职场技能 then lists 24 courses, in two pages
        final AllCourseActivity activity = open(2, "职场技能");
        View root = activity.getWindow().getDecorView();
        assertNotNull(waitForText(root, "共24门课程"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.full_course_list_recyclerview);
        // a VIP course shows its VIP label as the price
        View vip = TestSteps.rowOf(list, waitForText(list, "Excel 高效办公"));
        assertEquals("会员免费", ((TextView) vip.findViewById(R.id.course_custom_item_current_price_tv)).getText().toString());
        // The first scroll to the end loads page 2, which brings the list to all 24 courses.
        TestSteps.scrollToEnd(list);
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return activity.page == 2 && activity.courses.size() == 24;
            }
        }));
        // Further scrolls past the last page ask for nothing, so page stays 2 and the count stays
        // 24.
        TestSteps.scrollToEnd(list);
        TestSteps.scrollToEnd(list);
        assertEquals(2, activity.page);
        assertEquals(24, activity.courses.size());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        TestBackend.addCourses("2005", "沟通课 "); // 职场技能 then lists 24 courses, in two pages
        final AllCourseActivity activity = open(2, "职场技能");
        assertNotNull(waitForText(activity.getWindow().getDecorView(), "共24门课程"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.full_course_list_recyclerview);
        // the next page meets a network error: nothing listens on a port just closed
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Points the client at the closed port, so the next page request fails.
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        TestSteps.scrollToEnd(list);
        // Leaving append mode is the sign the failed request has ended.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return !activity.isAppendMode();
            }
        }));
        // Restores the backend address before trying again.
        System.setProperty(ApiClient.SERVER_PROPERTY, server.url());
        // Scrolls back a little, so the next scroll to the end reaches the end afresh and asks for
        // the page.
        list.scrollBy(0, -10);
        TestSteps.scrollToEnd(list);
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                // Reaching 24 courses means the failed page was requested again and loaded.
                return activity.courses.size() == 24;
            }
        }));
    }
}
