/*
 * Checks how a downloaded chapter's stored learn-code expiry gates offline play, and how an expiry
 * answered by the server gets stored. setUp signs in, builds a DownloadActivity as the host and
 * saves one chapter with state 3 for user 10001. offlinePlayAllowed stores an expiry for course
 * 2001, removes the network and asks ChapterPlayGate whether play may start. The second test feeds
 * BuyState answers through ChapterPlayHelper and reads back what the database holds.
 */
package com.evvifen.student.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.DlTestSupport;
import com.evvifen.student.download.DownloadActivity;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.utils.file.ChapterPlayGate;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/** Offline play of a paid chapter checks the learn code's stored expiry; the expiry the server answers is stored. */
@RunWith(RobolectricTestRunner.class)
public class LearnCodeExpiryTest {

    /**
     * Rebuilt in every setUp, so each test starts with a single saved chapter.
     */
    private DbPresenter db;
    private DownloadActivity host;
    private Chapter chapter;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        DlTestSupport.signIn("10001");
        db = new DbPresenter();
        // Wi-Fi is active while the host is built; offlinePlayAllowed removes the network only for
        // the gate check.
        TestSteps.network(ConnectivityManager.TYPE_WIFI);
        host = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)).setup().get();
        chapter = DlTestSupport.chapter("200101", "JDK 安装与配置");
        chapter.setIsLook("1");
        chapter.setUserId("10001");
        chapter.setState(3);
        db.saveChapters(new ArrayList<>(Collections.singletonList(chapter)));
    }

    private boolean offlinePlayAllowed(long expirySeconds) throws Exception {
        // The expiry, in epoch seconds, goes into the same row, keyed by course 2001 and "3", that
        // the second test reads with getChapterPath.
        db.updateSizeAndPath("2001", expirySeconds, "3");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline, so the gate must decide from the stored
        // expiry.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The default of true means the result is false only when the gate writes false into the
        // intent.
        return ChapterPlayGate.markStartPlayEnabled(host, chapter, new Intent()).getBooleanExtra("enableStartPlay", true);
    }

    @Test
    public void expiredLearnCodeIsRefusedOfflineWithTheDialog() throws Exception {
        // Expiries in epoch seconds: an hour ahead is allowed, 0 is allowed as no end, and a
        // minute in the past is refused with the invalid-code dialog.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(offlinePlayAllowed(now + 3600));
        assertTrue(offlinePlayAllowed(0));

        assertFalse(offlinePlayAllowed(now - 60));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.judge_learn_code_invalid),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void answeredEndDateIsStoredAndZeroMeansNoEnd() throws Exception {
        ChapterPlayHelper helper = new ChapterPlayHelper(host);
        // An endDate of 0 is stored as Long.MAX_VALUE in Base64, so the wait decodes the stored
        // value and compares.
        helper.handleBuyState(new Gson().fromJson("{\"isBuy\":\"1\",\"state\":\"1\",\"endDate\":\"0\"}", BuyState.class), "2001", "3");
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                // The value is null until the write has happened, hence the polling.
                String stored = db.getChapterPath("200101", "2001", "3");
                return stored != null && String.valueOf(Long.MAX_VALUE).equals(Base64Utils.decode(stored));
            }
        }));

        long past = System.currentTimeMillis() / 1000 - 60;
        // An answer with state 2 and an endDate one minute past must show the invalid-code dialog;
        // idling runs the pending work first.
        helper.handleBuyState(new Gson().fromJson("{\"isBuy\":\"1\",\"state\":\"2\",\"endDate\":\"" + past + "\"}", BuyState.class), "2001", "3");
        TestSteps.idle();
        assertEquals(host.getString(R.string.judge_learn_code_invalid),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
