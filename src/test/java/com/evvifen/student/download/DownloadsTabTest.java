/*
 * Robolectric tests of the Downloads screen, each starting with one finished chapter: setUp signs
 * in user 10001 on Wi-Fi, queues chapter 200102 on the test backend, resumes it and waits for it
 * to finish. A test opens the course list the way the home screen's entry does. It then taps a row
 * found by its text, reads the chapter-list intent that the tap started, and builds a second
 * DownloadActivity from that intent. From there the tests play the chapter, delete it in edit mode
 * and check its files, rows and stored key, or queue a second chapter and start it with the
 * start-all button.
 */
package com.evvifen.student.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.download.db.DbPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.BackendServer;

/** The Downloads screen: a finished course and its chapter, played, then deleted in edit mode; 全部开始. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTabTest {

    private BackendServer server;
    private DbPresenter db;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        DlTestSupport.signIn("10001");
        db = new DbPresenter();
        TestSteps.network(ConnectivityManager.TYPE_WIFI);
        DlTestSupport.storeQueuedChapter(server, "200102", "第一个程序");
        DlTestSupport.resume("200102");
        // setUp fails here if the download does not finish, so every test begins with the
        // chapter's directory on disk and its row in the database.
        assertTrue(DlTestSupport.waitFinished("200102"));
    }

    private DownloadActivity open() {
        // as IntentNavigator.startDownload builds it for the home screen's Downloads entry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class);
        // chapter_list_mode false opens the course list; openChapters then requires the intent
        // started by a row tap to carry it as true.
        intent.putExtra("chapter_list_mode", false);
        intent.putExtra("from_home", false);
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }

    /** Taps the row (a course, or the unfinished ones); its chapters open in the Downloads screen. */
    private DownloadActivity openChapters(DownloadActivity courses, String rowText) {
        row(waitText(courses, rowText)).performClick();
        // The row tap does not build the chapter screen itself; the started intent is read from
        // the application's shadow and used to build a second activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("chapter_list_mode", false));
        return Robolectric.buildActivity(DownloadActivity.class, started).setup().get();
    }

    private static View waitText(DownloadActivity activity, String text) {
        return TestSteps.waitForText(activity.getWindow().getDecorView(), text);
    }

    /** The tappable row of the list that holds the text. */
    private static View row(View text) {
        View v = text;
        // Walks up the parents from the text view until it reaches the first view with a click
        // listener, which is the row that reacts to taps.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void finishedChapterShowsUnderItsCourseAndPlaysLocally() {
        DownloadActivity activity = openChapters(open(), "Java 零基础入门");
        View chapter = waitText(activity, "第一个程序");
        assertNotNull(chapter);

        row(chapter).performClick();
        Intent play = TestSteps.waitStarted(activity);
        assertNotNull(play);
        assertEquals("com.evvifen.student.player.PlayerActivity", play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("content_local", false));
    }

    @Test
    public void deletingInEditModeRemovesFilesRowsAndKey() {
        DownloadActivity activity = openChapters(open(), "Java 零基础入门");
        assertNotNull(waitText(activity, "第一个程序"));
        File dir = new File(DownloadManager.getCorrectPath("200102", ""));
        assertTrue(dir.isDirectory());

        // These three clicks must run in this order: the first enters edit mode, the check marks
        // the only chapter, and delete opens the confirm dialog handled below.
        activity.findViewById(R.id.tv_finish).performClick();
        activity.findViewById(R.id.my_download_edit_check).performClick();
        activity.findViewById(R.id.my_download_edit_delete_btn).performClick();
        AlertDialog confirm = DlTestSupport.shownAlert();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final File chapterDir = dir;
        // Deletion finishes off the main thread, so the test polls until all three traces are
        // gone: the database row, the chapter directory, and the chapter's encrypted key.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return db.getChapter("200102") == null && !chapterDir.exists() && TextUtils.isEmpty(
                        CtoApplication.getInstance().getEncryptedChapterPrefs().getString("200102"));
            }
        }));
        assertEquals(0, db.getTotalCount());
        // the pool thread reports the delete after the rows are gone; its message ends the job
        TestSteps.waitToast("删除完成");
    }

    @Test
    public void startAllResumesThePausedChapters() throws Exception {
        DlTestSupport.storeQueuedChapter(server, "200101", "JDK 安装与配置");
        // Chapter 200101 is stored but not resumed, so the course list also shows an unfinished
        // row with count 1; tapping that row lists the paused chapter.
        DownloadActivity activity = openChapters(open(), "正在下载（1）");
        TextView startStop = (TextView) activity.findViewById(R.id.my_download_start_stop_all);
        // While nothing is downloading, the button shows the start-all label; pressing it resumes
        // 200101, which must then download to the end.
        assertEquals("全部开始", startStop.getText().toString());
        startStop.performClick();
        assertTrue(DlTestSupport.waitFinished("200101"));
    }
}
