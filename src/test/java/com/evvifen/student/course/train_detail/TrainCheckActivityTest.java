/*
 * Robolectric tests of the camp gate against the backend. Depending on sign-in, ownership, the
 * chapter passed in and the token, the gate starts the purchase web page, the camp home, the
 * module player, or the account notice. Each test starts the gate from an explicit intent that
 * carries the camp id and an optional chapter, then checks the first intent it starts.
 */
package com.evvifen.student.course.train_detail;

import android.content.Intent;

import com.evvifen.student.TestBackend;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_home.TrainHomeActivity;
import com.evvifen.student.TestSteps;
import com.evvifen.student.foundation.activities.DeviceLimitDialogActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The camp gate: it asks the stand-in whether the camp is bought and only then lets the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainCheckActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * Builds the intent directly with the two extras the gate reads; chapter is null for an entry
     * at camp level.
     */
    private TrainCheckActivity open(String campId, Chapter chapter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainCheckActivity.class)
                .putExtra("course_id_key", campId).putExtra("chapter", chapter);
        return Robolectric.buildActivity(TrainCheckActivity.class, intent).setup().get();
    }

    /**
     * A chapter of course 4001 with the same fixed fields every time; only the lesson and module
     * ids change between tests.
     */
    private static Chapter chapter(String lessonId, String moduleId) {
        Chapter chapter = new Chapter();
        chapter.setId(lessonId);
        chapter.setModuleId(moduleId);
        chapter.setCourse_id("4001");
        chapter.setOrigType("1");
        chapter.setType("1");
        chapter.setDuration("30");
        chapter.setFinishRate("0");
        chapter.setLastTime("0");
        return chapter;
    }

    /** The page the stand-in answers for the address the gate hands to the WebView. */
    private String page(Intent web) throws Exception {
        String url = web.getStringExtra("URL_KEY");
        // Uses the URL as the failure message and requires it to sit under the backend's base URL
        // before fetching.
        assertTrue(url, url.startsWith(server.url() + "/"));
        // Fetches the page over a real connection; the \A delimiter makes Scanner return the whole
        // body as one token.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void signedOutUserGetsThePurchasePage() throws Exception {
        Constant.initSystemInfo(RuntimeEnvironment.getApplication()); // the device id, as the launcher takes it
        TrainCheckActivity gate = open("4001", null);
        Intent next = TestSteps.waitStarted(gate);
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // The gate finishes once it has handed off, so it does not remain on the back stack.
        assertTrue(gate.isFinishing());
        // The check is on the page body the backend returns, which has to reference this camp's
        // purchase page.
        assertTrue(page(next).contains("/train/4001.html"));
    }

    @Test
    public void unboughtCampGetsThePurchasePageEvenWithAChapter() throws Exception {
        TestSteps.signIn("10001");
        // User 10001 has not bought the camp, so passing a chapter still leads to the purchase
        // page.
        TrainCheckActivity gate = open("4001", chapter("4001101", "40011"));
        Intent next = TestSteps.waitStarted(gate);
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page(next).contains("/train/4001.html"));
    }

    @Test
    public void boughtCampWithoutChapterOpensTheCampHome() {
        TestSteps.signIn("10002");
        // User 10002 owns the camp; with no chapter the gate opens the camp home and passes the
        // camp id on.
        Intent next = TestSteps.waitStarted(open("4001", null));
        assertEquals(TrainHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4001", next.getStringExtra("course_id_key"));
    }

    @Test
    public void boughtCampWithAModuleChapterOpensTheModulePlayer() {
        TestSteps.signIn("10002");
        // With a chapter, the gate forwards that chapter's module id to the module player.
        Intent next = TestSteps.waitStarted(open("4001", chapter("4001201", "40012")));
        assertEquals(TrainPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("40012", next.getStringExtra("module_id"));
    }

    @Test
    public void revokedTokenShowsTheAccountNoticeInsteadOfTheCamp() {
        TestSteps.signIn("10002");
        // Revoking the token after sign-in leaves the client with a stale token, so the gate shows
        // the notice instead of the camp.
        server.revokeToken("10002");
        TrainCheckActivity gate = open("4001", null);
        Intent next = TestSteps.waitStarted(gate);
        assertEquals(DeviceLimitDialogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
        // Nothing else is queued after the notice, so the gate started only that one screen.
        assertNull(org.robolectric.Shadows.shadowOf(gate).getNextStartedActivity());
    }
}
