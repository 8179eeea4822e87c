/*
 * Checks the request that a StudyReporter position report sends. A Capture handler on the
 * user/saveStudy route keeps a sorted copy of the parameters, and the test rebuilds the signature
 * from them. The expected clientSign is the MD5 of the other parameters: key=value pairs joined by
 * '&' in key order, with the app sign appended, written as 32 lowercase hex digits. The sign,
 * device token, channel, login flag and user id are set before the report so those common
 * parameters appear in it.
 */
package com.evvifen.student.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.foundation.analytics.StudyReporter;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import server.Req;

/**
 * The network facade as jobs use it: requests to the hosts the code names reach the stand-in, and
 * the common parameters carry the app-key signature.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * The poll's result is not checked here; a timeout shows up as the later assertNotNull
     * failing.
     */
    static void waitUntil(final Object[] box) {
        TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return box[0] != null;
            }
        });
    }

    /** Keeps the parameters of the one request it answers. */
    static class Capture implements BackendServer.Handler {
        /**
         * A one-slot array shared between the server's handler, which fills it, and the test,
         * which polls it.
         */
        final Object[] box;

        Capture(Object[] box) {
            this.box = box;
        }

        @Override
        public JsonObject handle(Req r) {
            // The TreeMap copy sorts the keys, the order the signature is rebuilt in below.
            box[0] = new TreeMap<String, String>(r.params);
            return BackendServer.ok();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void studyReportIsSignedWithTheAppKey() throws Exception {
        CtoApplication app = CtoApplication.getInstance();
        app.setSign("key-42");
        app.setDeviceToken("device-7");
        app.setChannel("official");
        app.getNormalPrefs().setLogin(true);
        app.setUserId("1001");
        Object[] box = new Object[1];
        server.app("user", "saveStudy", new Capture(box));

        new StudyReporter().onPosition("c1", null, "v9", "3", "120", "60", "15", "uuid-1", true);
        waitUntil(box);

        TreeMap<String, String> sent = (TreeMap<String, String>) box[0];
        assertNotNull(sent);
        assertEquals("v9", sent.get("videoId"));
        assertEquals("1001", sent.get("userId"));
        // clientSign is taken out before joining, since the signature cannot cover itself; for
        // example, {a=1, b=2} with sign key-42 must give md5("a=1&b=2key-42").
        String sign = sent.remove("clientSign");
        StringBuilder pairs = new StringBuilder();
        for (Map.Entry<String, String> e : sent.entrySet()) {
            // An '&' goes before every pair but the first.
            pairs.append(pairs.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        assertEquals(md5(pairs + "key-42"), sign);
        assertTrue(sent.get("clientToken").length() > 0);
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // BigInteger(1, d) reads the digest as positive; %032x pads with leading zeros, so a
        // digest starting with a zero byte still gives 32 characters.
        return String.format("%032x", new BigInteger(1, d));
    }
}
