/*
 * Robolectric test of the camp-lesson chooser for course 4001. It opens the chooser as the course
 * detail screen would, waits for the module's lessons to load from the test backend, selects
 * everything and confirms. It then polls the download database until exactly two chapters are
 * queued: the two video lessons. The third lesson is shown on screen but must never be stored, and
 * the second stored lesson must keep origType "1".
 */
package com.evvifen.student.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.download_choice.DownloadTrainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing camp lessons: module tabs, only published video lessons are selectable and queued. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTrainTest {

    /**
     * Each test gets a fresh backend, user 10002 signed in, Wi-Fi as the active network, and the
     * download service started before any activity is built.
     */
    @Before
    public void setUp() {
        TestBackend.start();
        DlTestSupport.signIn("10002");
        TestSteps.network(ConnectivityManager.TYPE_WIFI);
        DlTestSupport.startService();
    }

    @Test
    public void selectAllQueuesTheModulesVideoLessons() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadTrainActivity.class);
        intent.putExtra("course_id_key", "4001");
        intent.putExtra("is_from_detail", true);
        final DownloadTrainActivity activity = Robolectric.buildActivity(DownloadTrainActivity.class, intent).setup().get();
        // waitForText blocks until the lessons have arrived from the backend; findText then
        // checks, without waiting, that the second module tab is also shown.
        assertNotNull(TestSteps.waitForText(activity.getWindow().getDecorView(), "集合框架"));
        assertNotNull(TestSteps.findText(activity.getWindow().getDecorView(), "模块2"));

        // The order matters: select-all marks the lessons, and only the choice button hands the
        // selection to the download database.
        activity.findViewById(R.id.download_train_all_chapter).performClick();
        activity.findViewById(R.id.download_train_choice).performClick();

        final DbPresenter db = new DbPresenter();
        // Queueing finishes asynchronously, so the count is polled. It must reach exactly 2, which
        // would fail if the third, unselectable lesson were queued too.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return db.getTotalCount() == 2;
            }
        }));
        assertNotNull(db.getChapter("4001101"));
        assertNotNull(db.getChapter("4001102"));
        // the paper is shown but not downloadable
        assertNull(db.getChapter("4001103"));
        assertEquals("1", db.getChapter("4001102").getOrigType());
    }
}
