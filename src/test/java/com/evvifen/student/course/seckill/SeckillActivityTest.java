/*
 * Robolectric test of the seckill screen opened through the navigator with a null argument: one
 * tab per time slot, the running slot selected at the start, and a tap on its course opening the
 * play screen for that course.
 */
package com.evvifen.student.course.seckill;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.utils.IntentNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evvifen.student.TestSteps.click;
import static com.evvifen.student.TestSteps.waitStarted;
import static com.evvifen.student.TestSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeckillActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void oneTabPerSlotTheRunningOneFirstAndATapOpensTheCourse() {
        Activity host = Robolectric.setupActivity(Activity.class);
        IntentNavigator.startSeckill(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SeckillActivity activity = Robolectric.buildActivity(SeckillActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();

        // Waits for a course from the running slot, so the tabs and pager are built before they
        // are read.
        assertNotNull(waitForText(root, "MySQL 数据库实战"));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.seckill_tab);
        // There are three slots, and the pager starts on index 1, the running slot, not on the
        // first tab.
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.seckill_vp)).getCurrentItem());
        // Tabs use a custom view, so the time is read from that view's own TextView rather than
        // from the tab text.
        TextView time = (TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.seckill_tab_time);
        assertEquals("15:00", time.getText().toString());
        assertNotNull(waitForText(root, "抢购中，先下单先得"));

        // Tapping the course title in the running slot starts the play screen with that course's
        // id.
        click(waitForText(root, "MySQL 数据库实战"));
        Intent play = waitStarted(activity);
        assertEquals(CoursePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2003", play.getStringExtra("course_id"));
    }
}
