package com.evvifen.student.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.TreeMap;

import server.BackendServer;
import server.Media;

/** The download service: a stored chapter is fetched to the end; the states a chapter goes through. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private BackendServer server;
    private DbPresenter db;

    @Before
    public void setUp() {
        server = TestBackend.start();
        DlTestSupport.signIn("10001");
        db = new DbPresenter();
        TestSteps.network(ConnectivityManager.TYPE_WIFI);
    }

    private boolean waitState(final String chapterId, final int state) {
        return TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                Chapter c = db.getChapter(chapterId);
                return c != null && c.getState() == state;
            }
        });
    }

    @Test
    public void resumedChapterFetchesPlaylistAndSegmentsThenFinishes() throws Exception {
        DlTestSupport.storeQueuedChapter(server, "200101", "JDK 安装与配置");
        DlTestSupport.resume("200101");

        assertTrue(DlTestSupport.waitFinished("200101"));
        File dir = new File(DownloadManager.getCorrectPath("200101", ""));
        assertTrue(new File(dir, "index.m3u8").isFile());
        for (int i = 0; i < Media.SEGMENTS; i++) {
            assertTrue(new File(dir, "seg" + i + ".ts").length() > 0);
        }
        // the segment rows are gone once the chapter is verified
        assertEquals(0, db.getRemainingCount("200101"));
        // the finished chapter counts for its course in the Downloads tab
        assertEquals(1, db.getDownloadCourses().size());
        // with the queue empty the service lets the device sleep again
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return !ShadowPowerManager.getLatestWakeLock().isHeld();
            }
        }));
    }

    @Test
    public void queuedChaptersWaitFailWithoutLinkAndStopToPaused() throws Exception {
        DownloadService.MyBinder binder = DlTestSupport.startService();
        TreeMap<Integer, Chapter> chosen = new TreeMap<>();
        chosen.put(0, DlTestSupport.chapter("200103", "变量与类型"));
        chosen.put(1, DlTestSupport.chapter("200104", "流程控制"));
        binder.multiDownload(chosen);
        // one chapter at a time: the second waits while the first asks for its video link
        assertEquals(0, db.getChapter("200104").getState());

        // the video-link request is hidden here, so each chapter in turn is marked failed
        assertTrue(waitState("200103", 5));
        assertTrue(waitState("200104", 5));
        assertEquals(2, db.getTotalCount());

        binder.stop("200104");
        assertTrue(waitState("200104", 2));
    }

    /** The network changes as the system tells the app: the active network, then its broadcast. */
    private static void switchTo(int type) {
        TestSteps.network(type);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSteps.idle();
    }

    @Test
    public void leavingWifiPausesTheDownloadAndReturningResumesIt() throws Exception {
        CtoApplication.getInstance().getConfig().setSettingsDownload(false);
        DlTestSupport.storeQueuedChapter(server, "200101", "JDK 安装与配置");
        DlTestSupport.resume("200101");
        assertEquals(4, db.getChapter("200101").getState());

        switchTo(ConnectivityManager.TYPE_MOBILE);
        assertEquals(0, db.getChapter("200101").getState());
        TestSteps.settle();
        assertEquals(0, db.getChapter("200101").getState());

        switchTo(ConnectivityManager.TYPE_WIFI);
        assertTrue(DlTestSupport.waitFinished("200101"));
    }
}
