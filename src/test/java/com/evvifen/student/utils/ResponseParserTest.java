/*
 * Feeds JSON envelopes to ResponseParser and raw bodies to JsonCallback, with a Recorder keeping
 * the last outcome. A success of 0, numeric or string, hands the whole object to onSuccess. Other
 * codes go to onFailure as message then code. "-3" also starts DeviceLimitDialogActivity with the
 * message. A body that is not JSON ends as a failure with an empty message. An exception thrown
 * inside onSuccess does not become a second outcome.
 */
package com.evvifen.student.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvifen.student.TestSteps;
import com.evvifen.student.foundation.activities.DeviceLimitDialogActivity;
import com.evvifen.student.utils.net.JsonCallback;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

/**
 * The envelope rules every server call rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /** Records the last outcome as {kind, payload, message, code}. */
    static class Recorder implements ResponseParser.ResponseCallback {
        /**
         * Slots by index: 0 kind, 1 response object, 2 message, 3 code.
         */
        final Object[] last = new Object[4];
        /**
         * Makes onSuccess throw after recording, to see what the caller does with the exception.
         */
        boolean throwOnSuccess;

        @Override
        public void onSuccess(JSONObject response) {
            last[0] = "success";
            last[1] = response;
            if (throwOnSuccess) {
                throw new IllegalStateException("view gone");
            }
        }

        @Override
        public void onFailure(String message, String code) {
            last[0] = "failure";
            last[2] = message;
            last[3] = code;
        }
    }

    @Test
    public void successHandsOnTheWholeEnvelope() throws Exception {
        Recorder r = new Recorder();
        new ResponseParser(r).handleResponse(new JSONObject("{\"success\":0,\"msg\":\"ok\",\"appKey\":\"k\"}"));
        assertEquals("success", r.last[0]);
        assertEquals("k", ((JSONObject) r.last[1]).getString("appKey"));
    }

    @Test
    public void failureGivesMessageThenCode() throws Exception {
        Recorder r = new Recorder();
        new ResponseParser(r).handleResponse(new JSONObject("{\"success\":\"-1\",\"msg\":\"参数错误\"}"));
        assertEquals("failure", r.last[0]);
        assertEquals("参数错误", r.last[2]);
        assertEquals("-1", r.last[3]);
        // A plain failure starts no activity.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void invalidTokenOpensTheDeviceLimitNotice() throws Exception {
        Recorder r = new Recorder();
        new ResponseParser(r).handleResponse(new JSONObject("{\"success\":\"-3\",\"msg\":\"已在其他设备登录\"}"));
        assertEquals("-3", r.last[3]);
        // The parser itself started the notice, so the intent is queued on the application.
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceLimitDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("已在其他设备登录", next.getStringExtra("message"));
    }

    @Test
    public void jsonCallbackGivesOneOutcomePerResponse() {
        Recorder bad = new Recorder();
        // The body is not JSON, so it fails with an empty message rather than throwing.
        new JsonCallback(bad).onSuccess("<html>502</html>");
        assertEquals("failure", bad.last[0]);
        assertEquals("", bad.last[2]);

        Recorder throwing = new Recorder();
        throwing.throwOnSuccess = true;
        new JsonCallback(throwing).onSuccess("{\"success\":\"0\"}");
        // After the queue runs, the kind is still success, so the exception did not lead to an
        // onFailure overwriting it.
        TestSteps.idle();
        assertEquals("success", throwing.last[0]);
    }
}
