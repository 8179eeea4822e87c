/*
 * Runs StudyReporter.onPosition with no active network and checks that nothing reaches the
 * server's study log. It then restores the network, calls onStart, and polls the log with plain
 * sleeps until a record for chapter 200101 with lastTime 600 appears. The record's courseId and
 * totalTime must match the values given offline.
 */
package com.evvifen.student.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.foundation.analytics.StudyReporter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * The play-position heartbeat: without a network the position is kept on the device, and the
 * next start uploads it to the learn record.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyReporterTest {

    /**
     * Matches on chapterId and lastTime together, under the server's monitor; returns null when no
     * entry matches.
     */
    static JsonObject uploaded(BackendServer server) {
        synchronized (server) {
            for (JsonElement e : BackendServer.arr(server.userById("10001"), "studyLog")) {
                JsonObject o = e.getAsJsonObject();
                if ("200101".equals(BackendServer.s(o, "chapterId")) && "600".equals(BackendServer.s(o, "lastTime"))) {
                    return o;
                }
            }
        }
        return null;
    }

    @Test
    public void offlinePositionIsUploadedOnNextStart() throws Exception {
        BackendServer server = TestBackend.start();
        CtoApplication app = CtoApplication.getInstance();
        TestSteps.signIn("10001");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is saved first so it can be restored; null makes the device read as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        new StudyReporter().onPosition("2001", null, "200101", "3", "1800", "600", "30", "uuid-1", true);
        // 300 ms gives any asynchronous upload time to land, so null here means nothing was sent.
        Thread.sleep(300);
        assertNull(uploaded(server));

        shadowOf(cm).setActiveNetworkInfo(online);
        new StudyReporter().onStart();
        JsonObject record = null;
        // the upload needs no main looper, which would also run what a player left behind
        for (int i = 0; i < 250 && record == null; i++) {
            Thread.sleep(20);
            record = uploaded(server);
        }
        assertNotNull(record);
        // courseId and totalTime come from the first and fifth arguments of the offline call.
        assertEquals("2001", BackendServer.s(record, "courseId"));
        assertEquals("1800", BackendServer.s(record, "totalTime"));
    }
}
