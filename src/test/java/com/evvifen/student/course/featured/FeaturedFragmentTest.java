/*
 * Robolectric test of the Home tab's featured list inside MainActivity, run against the backend
 * whose base URL is kept for checking web links. It scrolls the RecyclerView to each seeded
 * section and returns to the top. It then taps the single ad, the carousel, the free-courses entry
 * and the more-seckill button in turn, and after each tap checks the screen and extras of the
 * intent that was started.
 */
package com.evvifen.student.course.featured;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.course.course_list.AllCourseActivity;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.seckill.SeckillActivity;
import com.evvifen.student.foundation.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evvifen.student.TestSteps.click;
import static com.evvifen.student.TestSteps.findText;
import static com.evvifen.student.TestSteps.idle;
import static com.evvifen.student.TestSteps.scrollTo;
import static com.evvifen.student.TestSteps.tap;
import static com.evvifen.student.TestSteps.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The featured page of the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedFragmentTest {
    /**
     * Backend base URL; the ad's web address is expected to sit under it.
     */
    private String base;

    @Before
    public void setUp() {
        base = TestBackend.start().url();
    }

    @Test
    public void sectionsShowAndEachTapGoesWhereItsTypeSays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.feature_fl_recyclerview);
        assertNotNull(scrollTo(list, "如何高效学习编程"));
        assertNotNull(scrollTo(list, "15:00场"));
        assertNotNull(findText(list, "抢购中")); // the running slot
        assertNotNull(scrollTo(list, "精品课程"));
        // Returns to the top so the ad and carousel rows are attached again before they are
        // searched; idle lets the scroll settle.
        list.scrollToPosition(0);
        idle();

        // the single ad under the carousel opens its page
        View ad = null;
        // Only attached children are searched, which is why the list was scrolled back to the top
        // first.
        for (int i = 0; ad == null && i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof AdLinkViewHolder) {
                ad = list.getChildAt(i);
            }
        }
        ad.performClick();
        // The ad opens a web page, and its address is passed in the URL_KEY extra.
        assertEquals(base + "/page/it_courses.html", waitStarted(activity).getStringExtra("URL_KEY"));

        // the carousel's first ad is a course (hrefType 2)
        View carousel = list.findViewById(R.id.view_pager_advertise);
        // Tapping the carousel on itself hits the page that is showing, which is the first ad.
        tap(carousel, carousel);
        Intent course = waitStarted(activity);
        assertEquals(CoursePlayActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("2002", course.getStringExtra("course_id"));

        click(findText(list, "免费课程"));
        Intent free = waitStarted(activity);
        assertEquals(AllCourseActivity.class.getName(), free.getComponent().getClassName());
        // The -1 default makes a missing condition extra fail against the expected 1.
        assertEquals(1, free.getIntExtra("condition", -1));

        // Scrolls back to the seckill section so its more button is attached before findViewById
        // looks for it.
        scrollTo(list, "15:00场");
        list.findViewById(R.id.more_seckill_btn).performClick();
        assertEquals(SeckillActivity.class.getName(), waitStarted(activity).getComponent().getClassName());
    }
}
