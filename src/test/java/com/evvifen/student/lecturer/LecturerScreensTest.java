/*
 * Robolectric tests of the lecturer list and lecturer detail screens, each against a fresh test
 * backend. The list test first adds 20 copies of lecturer 503, with new ids and names, while
 * holding the server's lock, so the list needs a second page. Scrolling to the end triggers that
 * page, and the adapter must then reach 23 rows. The detail test opens lecturer 501, waits for the
 * profile and its courses, and checks that the toolbar icon opens a sharing popup.
 */
package com.evvifen.student.lecturer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LecturerScreensTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @Test
    public void lecturerListLoadsPageByPageAndOpensALecturer() {
        // 23 lecturers make two pages of 20.
        synchronized (server) {
            for (int i = 1; i <= 20; i++) {
                // Each copy starts from lecturer 503's record, so it keeps every field the list
                // reads; only the id and name are replaced. For example, i = 1 gives lecId "601"
                // and the name 讲师1.
                JsonObject l = BackendServer.copy(server.find("lecturers", "lecId", "503"));
                l.addProperty("lecId", String.valueOf(600 + i));
                l.addProperty("lecName", "讲师" + i);
                server.list("lecturers").add(l);
            }
        }
        LecturerListActivity activity = Robolectric.buildActivity(LecturerListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.common_recyclerview);
        View name = TestSteps.waitForText(list, "李老师");
        assertNotNull(name);
        // Scrolling to the last loaded row is what requests the next page; waitForCount then polls
        // until 23 rows are present.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(TestSteps.waitForCount(list, 23));
        assertNotNull(TestSteps.scrollTo(list, "讲师20"));

        TestSteps.click(TestSteps.scrollTo(list, "李老师"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LecturerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("502", next.getStringExtra("teacherId"));
    }

    @Test
    public void lecturerDetailShowsTheLecturerAndCoursesAndShares() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LecturerDetailActivity.class)
                .putExtra("teacherId", "501");
        LecturerDetailActivity activity = Robolectric.buildActivity(LecturerDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertNotNull(TestSteps.waitForText(root, "资深软件架构师"));
        assertNotNull(TestSteps.findText(root, "王老师"));
        assertNotNull(TestSteps.waitForText(root, "Java 零基础入门"));

        // On this screen the toolbar's search-icon id opens the share popup, which the application
        // shadow returns as its latest popup window.
        activity.findViewById(R.id.toolbar_search_img).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(share);
        assertTrue(share.isShowing());
    }
}
