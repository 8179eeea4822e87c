/*
 * Drives the player screen under Robolectric. Each test starts the backend, signs in user 10001 on
 * Wi-Fi, and opens PlayerActivity one of two ways: the way a chapter tap does (ChapterPlayHelper
 * on a DownloadActivity, then the intent it started), or from a hand-built intent. openDownloaded
 * first finishes a download of chapter 200101. openReady polls until the fragment's ExoPlayer
 * reports STATE_READY, so tests can read duration and position right away. Play time advances by
 * idling the main looper for fixed spans. What leaving the player reports is checked by polling
 * the server's study log and the DbPresenter record.
 */
package com.evvifen.student.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.DlTestSupport;
import com.evvifen.student.download.DownloadActivity;
import com.evvifen.student.download.db.DbPresenter;
import com.google.android.exoplayer2.ExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** The player: a downloaded chapter played from disk through the controls, its study progress, the online path. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Replaced in every setUp; serverHasRecordOf locks this same instance while reading it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Every test begins signed in as user 10001 on Wi-Fi; the mobile-data test switches the
        // network type itself afterwards.
        DlTestSupport.signIn("10001");
        TestSteps.network(ConnectivityManager.TYPE_WIFI);
    }

    /** The Downloads screen, from which chapters are opened. */
    private static DownloadActivity host() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class);
        // setup() takes the activity through create, start and resume, so ChapterPlayHelper gets a
        // live activity to start the player from.
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }

    private static PlayerFragment fragment(PlayerActivity activity) {
        // The player lives in the fragment held in R.id.player_container; tests reach its player
        // field through it.
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    /** Opens the player as a tap on the chapter does (ChapterPlayHelper picks local or online play). */
    private ActivityController<PlayerActivity> open(Chapter chapter) {
        DownloadActivity host = host();
        new ChapterPlayHelper(host).onChapterUpdated(chapter, true);
        // The helper starts the player with an intent rather than a direct call; waitStarted hands
        // back that intent so a real PlayerActivity can be built with the same extras.
        Intent intent = TestSteps.waitStarted(host);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    private ActivityController<PlayerActivity> openDownloaded() throws Exception {
        // The download is queued, resumed and must finish before the chapter is read back from the
        // database, so the player is opened from the stored local record.
        DlTestSupport.storeQueuedChapter(server, "200101", "JDK 安装与配置");
        DlTestSupport.resume("200101");
        assertTrue(DlTestSupport.waitFinished("200101"));
        DbPresenter db = new DbPresenter();
        return openReady(db.getChapter("200101"));
    }

    /** Opens the chapter and waits until its player is ready. */
    private ActivityController<PlayerActivity> openReady(Chapter chapter) {
        ActivityController<PlayerActivity> controller = open(chapter);
        final PlayerFragment fragment = fragment(controller.get());
        // The player field can still be null while the fragment sets up, hence the null check; a
        // timeout fails the assertion.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return fragment.player != null && fragment.player.getPlaybackState() == ExoPlayer.STATE_READY;
            }
        }));
        return controller;
    }

    @Test
    public void downloadedChapterPlaysFromDiskThroughTheControls() throws Exception {
        ActivityController<PlayerActivity> controller = openDownloaded();
        PlayerActivity activity = controller.get();
        PlayerFragment fragment = fragment(activity);
        // the local playlist was rewritten to use the app's key, and its three segments give 30 s
        assertEquals(30000, fragment.player.getDuration());
        // Play-when-ready may or may not be set on open; pausing first gives the toggle below a
        // known starting state.
        if (fragment.player.getPlayWhenReady()) {
            activity.findViewById(R.id.exo_control_play).performClick();
        }
        assertFalse(fragment.player.getPlayWhenReady());

        activity.findViewById(R.id.exo_control_play).performClick();
        assertTrue(fragment.player.getPlayWhenReady());
        // Idling the looper for 5 s advances the player clock, so the position reaches at least
        // 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(fragment.player.getCurrentPosition() >= 5000);

        // the time label tapped seeks forward
        long before = fragment.player.getCurrentPosition();
        activity.findViewById(R.id.exo_control_time_total).performClick();
        assertTrue(fragment.player.getCurrentPosition() > before);
        // 40 s is past the 30 s total, so the player ends whatever distance the seek covered.
        shadowOf(Looper.getMainLooper()).idleFor(40, TimeUnit.SECONDS);
        assertEquals(ExoPlayer.STATE_ENDED, fragment.player.getPlaybackState());
        // the countdown then plays the next chapter: not downloaded, it ends in its video request's message
        final String failed = RuntimeEnvironment.getApplication().getString(R.string.get_video_link_failed);
        // The next chapter's video request is asynchronous, so the alert and its message are
        // polled for.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return DlTestSupport.shownAlert() != null
                        && TestSteps.findText(DlTestSupport.shownAlert().getWindow().getDecorView(), failed) != null;
            }
        }));
        // leaving stops the player's 30 s study-report timer
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingThePlayerReportsStudyProgressToTheServer() throws Exception {
        ActivityController<PlayerActivity> controller = openDownloaded();
        PlayerFragment fragment = fragment(controller.get());
        // Starts playback only if it is not already playing, so all 12 s of looper time count as
        // play time.
        if (!fragment.player.getPlayWhenReady()) {
            controller.get().findViewById(R.id.exo_control_play).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(12, TimeUnit.SECONDS);
        // Leaving the player is what sends the report; the server record is then polled for.
        controller.pause().stop().destroy();
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return serverHasRecordOf("200101");
            }
        }));
        // reopened, the chapter starts where it was left (its position stored in whole seconds)
        final DbPresenter db = new DbPresenter();
        // lastTime is written after the report, so it is polled for before the chapter is reopened
        // from the database.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return db.getChapter("200101").getLastTime() != null;
            }
        }));
        // 12 s were played, so the restored position is at least 12000 ms.
        assertTrue(fragment(openReady(db.getChapter("200101")).get()).player.getCurrentPosition() >= 12000);
    }

    private boolean serverHasRecordOf(String chapterId) {
        synchronized (server) {
            // findIn returns null when no studyLog entry has that chapterId, so a missing record
            // reads as false.
            return BackendServer.findIn(BackendServer.optArr(server.userById("10001"), "studyLog"), "chapterId", chapterId) != null;
        }
    }

    @Test
    public void onMobileDataContinueOnTheNoticePlaysTheOnlineChapter() {
        TestSteps.network(ConnectivityManager.TYPE_MOBILE);
        // The test expects mobile data plus this config flag to show the notice before any player
        // is made.
        CtoApplication.getInstance().getConfig().setSettingLook(true);
        Chapter chapter = DlTestSupport.chapter("200104", "流程控制");
        // The low URL points at the backend's HLS playlist for 200104, so this chapter streams
        // from the server rather than from disk.
        chapter.setLowUrl(server.url() + "/video/200104/index.m3u8");
        // The extras are the ones a chapter tap would carry: content_local false for online play,
        // and the key stored for 200104.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("content_local", false).putExtra("CHAPTER_PLAY_ENABLE", true)
                .putExtra("CHAPTER_KEY", chapter).putExtra("LAST_POSTION", 0)
                .putExtra("content_key", DlTestSupport.storedKey("200104"));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        TestSteps.settle();
        // the notice asks first; no player exists yet
        View proceed = activity.findViewById(R.id.player_internal_notice_btn);
        assertTrue(proceed.isShown());
        proceed.performClick();
        final PlayerFragment fragment = fragment(activity);
        // Passes once the stream is both playing and past position 0.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return fragment.player.getPlayWhenReady() && fragment.player.getCurrentPosition() > 0;
            }
        }));

        // paused and played again on mobile data, the notice comes back; past it the controls work
        View play = activity.findViewById(R.id.exo_control_play);
        // The first click pauses and the second plays again, which on mobile data brings the
        // notice back.
        play.performClick();
        play.performClick();
        assertTrue(proceed.isShown());
        proceed.performClick();
        assertTrue(play.isEnabled());
    }

    @Test
    public void chapterNotDownloadedEndsInThePlayersOwnDialog() {
        Chapter chapter = DlTestSupport.chapter("200104", "流程控制");
        new ChapterPlayHelper(host()).onChapterUpdated(chapter, true);
        TestSteps.idle();
        // the video-link request is hidden, so it fails and the helper shows why
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.get_video_link_failed), message.getText().toString());
    }
}
