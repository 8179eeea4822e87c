/*
 * Robolectric test of the training ranking screen for course 4001, signed in as user 10001. setUp
 * records that user as a buyer of the course and appends 25 study-ranking rows for user 10002.
 * Their counts run 4999 down to 4975 and their hours 79 down to 55. The test switches the
 * ViewPager to the study page and then the praise page through page(). It checks the list
 * contents, the second-page load and the row shown for the signed-in user.
 */
package com.evvifen.student.course.train_ranking;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.foundation.FragmentVpAdapter;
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
public class RankingActivityTest {

    @Before
    public void setUp() {
        BackendServer server = TestBackend.start();
        TestSteps.signIn("10001");
        // 25 learners ahead of the two seeded ones: two pages of 20.
        synchronized (server) {
            // Makes user 10001 a buyer of course 4001 before the screen loads.
            server.addBought(server.userById("10001"), "4001");
            JsonArray study = server.find("trains", "courseId", "4001").getAsJsonObject("rankings").getAsJsonArray("study");
            for (int i = 1; i <= 25; i++) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", "10002");
                // Counts 5000 - i and hours 80 - i fall with i, so the first added row is the
                // highest, reading 79 hours.
                row.addProperty("count", String.valueOf(5000 - i));
                row.addProperty("studyHourTime", 80 - i);
                row.addProperty("studyMinTime", 0);
                study.add(row);
            }
        }
    }

    /**
     * Switches pages without animation and idles the main looper so the page's work runs, then
     * casts the adapter's item at that index to RankingFragment to reach its list and own-row
     * view.
     */
    private RankingFragment page(RankingActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.train_ranking_vp);
        pager.setCurrentItem(index, false);
        TestSteps.idle();
        return (RankingFragment) ((FragmentVpAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void studyAndPraiseRankingsWithTheOwnRowPageByPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class)
                .putExtra("course_id_key", "4001");
        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();

        RankingFragment study = page(activity, 0);
        RecyclerView list = study.recyclerView;
        assertNotNull(TestSteps.waitForText(list, "79小时0分钟"));
        // The header holds the first three, rows follow: 20 entries give 18 items.
        assertEquals(18, list.getAdapter().getItemCount());
        // Rank 27 is the 25 added rows plus the two seeded ones, with the signed-in user's entry
        // last in the study ranking.
        assertEquals("27", ((TextView) study.selfItemView.findViewById(R.id.train_rank_index)).getText().toString());
        assertEquals("小明同学", ((TextView) study.selfItemView.findViewById(R.id.train_rank_item_name)).getText().toString());

        // Position 17 is the last of the 18 items. Reaching it loads page two, and 27 entries less
        // the two folded into the three-entry header give 25 items.
        list.scrollToPosition(17);
        assertTrue(TestSteps.waitForCount(list, 25));

        RankingFragment praise = page(activity, 1);
        assertNotNull(TestSteps.waitForText(praise.recyclerView, "活跃值12"));
        // On the praise ranking the same user holds rank 1.
        assertEquals("1", ((TextView) praise.selfItemView.findViewById(R.id.train_rank_index)).getText().toString());
    }
}
