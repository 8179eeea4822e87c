/*
 * Sends feedback through FeedbackActivity for user 10001, then checks the feedback in the
 * backend's stored list and on the activity's second page. An empty commit is refused with a
 * toast, and the contact field drops characters as they are typed.
 */
package com.evvifen.student.personal.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Sending feedback and the "my feedback" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FeedbackTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10001");
    }

    @Test
    public void sendsFeedbackAndListsItUnderMyFeedback() {
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.fb_content);
        EditText contact = (EditText) activity.findViewById(R.id.fb_contact);

        // Committing with empty content only shows a toast; the single stored feedback checked
        // later shows this commit sent nothing.
        activity.findViewById(R.id.fb_commit_btn).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        content.setText("视频播放到一半会卡住");
        // The contact is typed one character at a time, and the angle brackets never reach the
        // field, leaving qq12345.
        for (char c : "<qq>12345".toCharArray()) {
            contact.append(String.valueOf(c));
        }
        assertEquals("qq12345", contact.getText().toString());
        activity.findViewById(R.id.fb_commit_btn).performClick();

        // The "no reply yet" line appears once the sent feedback is listed, so the toast and the
        // cleared content are checked only after it shows.
        assertNotNull(TestSteps.waitForText(activity.getWindow().getDecorView(), "暂无回复"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("", content.getText().toString());
        JsonArray sent;
        // The database is read under the server's lock.
        synchronized (server) {
            sent = server.db.getAsJsonArray("feedbacks");
            assertEquals(1, sent.size());
            assertEquals("qq12345", sent.get(0).getAsJsonObject().get("contact").getAsString());
        }
        ((ViewPager) activity.findViewById(R.id.activity_feed_viewpager)).setCurrentItem(1);
        TestSteps.idle();
        assertNotNull(TestSteps.findText(activity.getWindow().getDecorView(), "视频播放到一半会卡住"));
    }
}
