/*
 * Robolectric test of the camp module player, opened for camp 4001 and module 40011 by user 10002,
 * who signs in during setup: the chapter list loads from the backend, and the notice bar button
 * starts the download screen for the same module.
 */
package com.evvifen.student.course.train_detail;

import android.content.Intent;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.download.download_choice.DownloadTrainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainPlayActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestSteps.signIn("10002");
    }

    @Test
    public void moduleChaptersShowAndTheDownloadBarOpensTheDownloads() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainPlayActivity.class)
                .putExtra("course_id_key", "4001").putExtra("module_id", "40011");
        TrainPlayActivity activity = Robolectric.buildActivity(TrainPlayActivity.class, intent).setup().get();
        View chapters = activity.findViewById(R.id.train_chapter_list);
        // Waits because the chapters arrive asynchronously.
        assertNotNull(TestSteps.waitForText(chapters, "集合框架"));

        activity.findViewById(R.id.train_notice_bar_btn).performClick();
        // Read straight from the shadow without waiting, since the click starts the download
        // screen synchronously.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadTrainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("40011", next.getStringExtra("module_id"));
    }
}
