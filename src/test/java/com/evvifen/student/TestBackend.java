package com.evvifen.student;

import android.provider.Settings;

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
}
