package com.evvifen.student;

import android.provider.Settings;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import server.BackendServer;

/**
 * Starts a fresh backend stand-in in-process for each test and points the app at it through the
 * server setting.
 */
public final class TestBackend {

    /** The stand-in of the running test (TestSteps reads its users). */
    static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server != null) {
            server.stop();
        }
        try {
            server = BackendServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("student.server", server.url());
        // The device's identity, which a real device has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return server;
    }

    /**
     * 22 copies of a course (ids 2100 to 2121, titles the prefix and an index), so that its lists
     * have a second page.
     */
    public static void addCourses(String modelId, String titlePrefix) {
        synchronized (server) {
            JsonObject model = server.find("courses", "courseId", modelId);
            for (int i = 0; i < 22; i++) {
                JsonObject c = BackendServer.copy(model);
                c.addProperty("courseId", String.valueOf(2100 + i));
                c.addProperty("courseTitle", titlePrefix + i);
                server.list("courses").add(c);
            }
        }
    }
}
