/*
 * Robolectric test of the training-camp notice screen, run against the test backend. setUp signs
 * in user 10002 and appends notices 3 to 22 to course 4001's notice array on the server. The test
 * then opens the screen for course 4001 and scrolls to the end so a second page loads. It scrolls
 * back and taps the first notice, expecting WebviewActivity with that notice's address.
 */
package com.evvifen.student.course.train_home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.google.gson.JsonArray;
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

@RunWith(RobolectricTestRunner.class)
public class TrainNoticeActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10002");
        // 22 notices make two pages of 20.
        synchronized (server) {
            JsonArray notices = server.find("trains", "courseId", "4001").getAsJsonArray("notices");
            // Starting at 3 follows the two notices the course already holds, so the 20 added here
            // bring the total to the 22 the test waits for.
            for (int i = 3; i <= 22; i++) {
                JsonObject n = new JsonObject();
                n.addProperty("title", "公告" + i);
                n.addProperty("date", "1767225600");
                // The {base} prefix follows the stored URL form; the tap check expects notice 1's
                // URL to arrive as the server's own address plus the path.
                n.addProperty("url", "{base}/train/notice/" + i + ".html");
                notices.add(n);
            }
        }
    }

    @Test
    public void noticesLoadPageByPageAndATapOpensTheNotice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainNoticeActivity.class)
                .putExtra("course_id_key", "4001");
        TrainNoticeActivity activity = Robolectric.buildActivity(TrainNoticeActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.common_recyclerview);
        assertNotNull(TestSteps.waitForText(list, "开营通知"));

        // Reaching the last row of the first page is what the test relies on to fetch page two;
        // waitForCount then polls until all 22 rows are in the adapter.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(TestSteps.waitForCount(list, 22));
        list.scrollToPosition(21);
        assertNotNull(TestSteps.waitForText(list, "公告22"));

        list.scrollToPosition(0);
        // Back at the top, the seeded first notice is found by its title and its enclosing row is
        // what gets tapped.
        View row = TestSteps.rowOf(list, TestSteps.waitForText(list, "开营通知"));
        TestSteps.tap(list, row);
        Intent next = TestSteps.waitStarted(activity);
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "/train/notice/1.html", next.getStringExtra("URL_KEY"));
    }
}
