/*
 * Robolectric tests of the chapter-choice screen that queues course downloads, against the test
 * backend. setUp signs in user 10001 through DlTestSupport, reports Wi-Fi, and starts the download
 * service so the screen can bind to it. chooseAll() opens the screen for course 2001, selects all
 * four chapters and taps download. waitQueued() polls the database's total count, which every test
 * uses to see what was queued.
 */
package com.evvifen.student.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.download_choice.DownloadChoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Choosing chapters of a course to download: queued within the limit of 50, asked on mobile data. */
@RunWith(RobolectricTestRunner.class)
public class DownloadChoiceTest {

    private DbPresenter db;

    @Before
    public void setUp() {
        TestBackend.start();
        // DlTestSupport.signIn also drops the database, queue and download-manager singletons of
        // an earlier test and mounts device storage before signing in.
        DlTestSupport.signIn("10001");
        db = new DbPresenter();
        TestSteps.network(ConnectivityManager.TYPE_WIFI);
        // The service has to run before the screen opens, since the screen binds it and gets this
        // binder.
        DlTestSupport.startService();
    }

    /** Opens the screen as the course page does, selects every chapter and taps download. */
    private DownloadChoiceActivity chooseAll() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadChoiceActivity.class);
        intent.putExtra("course_name", "Java 零基础入门");
        intent.putExtra("course_author", "王老师");
        intent.putExtra("course_id", "2001");
        // With isfrom_detail true the name and author come as extras; the false case below fetches
        // the course detail first.
        intent.putExtra("isfrom_detail", true);
        intent.putExtra("is_free", true);
        intent.putExtra("is_buy", true);
        intent.putExtra("course_type", "3");
        final DownloadChoiceActivity activity = Robolectric.buildActivity(DownloadChoiceActivity.class, intent).setup().get();
        assertNotNull(TestSteps.waitForText(activity.getWindow().getDecorView(), "流程控制"));
        activity.findViewById(R.id.download_choice_all_btn).performClick();
        // The button counts the selection: all four chapters of course 2001.
        assertEquals("下载（4）", ((TextView) activity.findViewById(R.id.download_confirm_btn)).getText().toString());
        activity.findViewById(R.id.download_confirm_btn).performClick();
        return activity;
    }

    /**
     * Polls until exactly count chapters are stored, returning what waitUntil returns, so false
     * means the count never matched in time.
     */
    private boolean waitQueued(final int count) {
        return TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return db.getTotalCount() == count;
            }
        });
    }

    @Test
    public void chosenChaptersAreQueuedOnWifi() {
        chooseAll();
        assertTrue(waitQueued(4));
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
    }

    /** Opened as the Downloads tab opens it: the course detail first, then its chapters. */
    @Test
    public void openedFromDownloadsListsTheChapters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadChoiceActivity.class)
                .putExtra("course_id", "2001").putExtra("course_type", "3").putExtra("isfrom_detail", false);
        DownloadChoiceActivity activity = Robolectric.buildActivity(DownloadChoiceActivity.class, intent).setup().get();
        assertNotNull(TestSteps.waitForText(activity.getWindow().getDecorView(), "流程控制"));
    }

    @Test
    public void noMoreThanFiftyStoredDownloads() throws Exception {
        List<Chapter> stored = new ArrayList<>();
        // Fifty stored chapters, ids 300000 to 300049 with state 0, fill the limit, so the four
        // chosen must all be refused.
        for (int i = 0; i < 50; i++) {
            Chapter c = DlTestSupport.chapter(String.valueOf(300000 + i), "已选 " + i);
            c.setUserId("10001");
            c.setState(0);
            stored.add(c);
        }
        db.saveChapters(stored);
        chooseAll();
        // The expected toast is the limit string resource with %d replaced by 50.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_count_over_than_limit_notice)
                .replace("%d", "50"), ShadowToast.getTextOfLatestToast());
        // Still 50 shows none of the four chosen chapters was stored.
        assertEquals(50, db.getTotalCount());
    }

    @Test
    public void mobileDataQueuesOnlyWhenAllowedAndConfirmed() {
        TestSteps.network(ConnectivityManager.TYPE_MOBILE);
        // Mobile data with downloading over it switched off: the dialog only informs, and
        // confirming it stores nothing.
        CtoApplication.getInstance().getConfig().setSettingsDownload(false);
        chooseAll();
        // shownAlert takes the latest AlertDialog still showing, skipping loading dialogs.
        AlertDialog refused = DlTestSupport.shownAlert();
        assertNotNull(TestSteps.findText(refused.getWindow().getDecorView(), "未允许使用移动网络下载"));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, db.getTotalCount());

        // With the setting on, the same choice asks to continue, and confirming queues all four.
        CtoApplication.getInstance().getConfig().setSettingsDownload(true);
        chooseAll();
        AlertDialog ask = DlTestSupport.shownAlert();
        assertEquals("继续下载", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitQueued(4));
    }
}
