package com.evvifen.student;

import java.io.IOException;

import server.BackendServer;

/**
 * Starts a fresh backend stand-in in-process for each test and points the app at it through the
 * server setting.
 */
public final class TestBackend {

    private static BackendServer server;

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
        return server;
    }
}
