/*
 * Robolectric tests of the training-camp list and the home training tab, run against the test
 * backend. setUp clones the first stored camp 21 times, with course ids 4101 to 4121 and titles
 * 训练营1 to 训练营21, giving 23 camps with the two seeded ones. One test pages through the list and
 * taps the seeded Java camp. The other hosts TrainHomeFragment in a bare activity and taps a
 * different seeded camp, checking the course id passed on.
 */
package com.evvifen.student.course.train_list;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.course.train_detail.TrainCheckActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrainListActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // 23 camps make two pages of 20.
        synchronized (server) {
            JsonObject first = server.list("trains").get(0).getAsJsonObject();
            for (int i = 1; i <= 21; i++) {
                // Each clone starts from all of the first camp's fields; only id and title are
                // overwritten, so every clone is a distinct camp.
                JsonObject camp = BackendServer.copy(first);
                camp.addProperty("courseId", String.valueOf(4100 + i));
                camp.addProperty("courseTitle", "训练营" + i);
                server.list("trains").add(camp);
            }
        }
    }

    @Test
    public void campsLoadPageByPageAndATapGoesThroughTheGate() {
        TrainListActivity activity = Robolectric.buildActivity(TrainListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        TextView first = TestSteps.waitForText(root, "Java 全栈训练营");
        assertNotNull(first);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.common_recyclerview);
        // Scrolling to the last item of the first page is what pulls the next page; the wait then
        // expects all 23 camps.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(TestSteps.waitForCount(list, 23));
        // Index 22 is the last of the 23 camps, where the final clone 训练营21 sits after the two
        // seeded camps and the other clones.
        list.scrollToPosition(22);
        assertNotNull(TestSteps.waitForText(root, "训练营21"));

        // The seeded camp is at the top of a list now scrolled to the end, so scrollTo brings it
        // back into view before the click.
        TestSteps.click(TestSteps.scrollTo(list, "Java 全栈训练营"));
        Intent next = TestSteps.waitStarted(activity);
        assertEquals(TrainCheckActivity.class.getName(), next.getComponent().getClassName());
        // 4001 is the seeded Java camp's course id; the tap leads to the check screen, not
        // straight into the camp.
        assertEquals("4001", next.getStringExtra("course_id_key"));
    }

    @Test
    public void homeTrainingTabListsTheCamps() {
        android.support.v4.app.FragmentActivity host =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TrainHomeFragment()).commitNow();
        View title = TestSteps.waitForText(host.getWindow().getDecorView(), "数据分析训练营");
        assertNotNull(title);
        TestSteps.click(title);
        Intent next = TestSteps.waitStarted(host);
        assertEquals("4002", next.getStringExtra("course_id_key"));
    }
}
