/*
 * Drives the thread editor screen with user 10001 signed in against the local test backend,
 * calling the bridge object directly in place of the page's script. setUp builds a fresh activity
 * and fires the page-finished callback, then takes the bridge registered as AndroidJSBridge. The
 * tests call onChangeForum or onRequestPostBBS and check started activities, evaluated JavaScript,
 * toasts and the threads stored on the server. Uploads and posts finish in the background, so the
 * tests poll for their results.
 */
package com.evvifen.student.bbs.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.bbs.forum.Forum;
import com.evvifen.student.bbs.forum.ForumActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.BackendServer;

/**
 * A new thread. editor.html does not run here, so the test makes the calls that its script makes
 * on the AndroidJSBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSEditorTest {
    private BackendServer server;
    private BBSEditorActivity activity;
    /**
     * Bridge the activity registered on its WebView; the tests call it as editor.html's script
     * would.
     */
    private BBSEditorJSBridge page;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSEditorActivity.class);
        activity = Robolectric.buildActivity(BBSEditorActivity.class, intent).setup().get();
        // the page has loaded: the editor now runs its scripts at once
        shadowOf(activity.editor).getWebViewClient().onPageFinished(activity.editor, "file:///android_asset/editor.html");
        page = (BBSEditorJSBridge) shadowOf(activity.editor).getJavascriptInterface("AndroidJSBridge");
    }

    private JsonObject thread(String title) {
        // Holds the server's lock while reading its data, as every server access in these test
        // classes does.
        synchronized (server) {
            return server.find("threads", "title", title);
        }
    }

    /**
     * Polls until a thread with this title is stored and returns false if it never appears, so
     * callers assert on the result.
     */
    private boolean waitForThread(final String title) {
        return TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return thread(title) != null;
            }
        });
    }

    /**
     * Builds titles of exact lengths for the length-limit test.
     */
    private static String repeat(String text, int times) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < times; i++) {
            builder.append(text);
        }
        return builder.toString();
    }

    @Test
    public void threadWithForumAndImageIsPosted() throws Exception {
        // A forum id of "-1" means no forum is chosen, and the call must open ForumActivity as a
        // single-choice chooser.
        page.onChangeForum("-1", "");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), chooser.getComponent().getClassName());
        assertFalse(chooser.getBooleanExtra("multi_choice", true));
        ArrayList<Forum> chosen = new ArrayList<>();
        Forum forum = new Forum();
        forum.setId("21");
        forum.setName("职场经验");
        chosen.add(forum);
        // Returns the chosen forum under request code 274; the activity then passes its id and
        // name to the page through onForumChanged.
        shadowOf(activity).receiveResult(chooser, 274, new Intent().putParcelableArrayListExtra("forums", chosen));
        assertEquals("javascript:onForumChanged(21,'职场经验');", shadowOf(activity.editor).getLastEvaluatedJavascript());

        Uri picked = TestSteps.pickedImage();
        // The image button starts a picker, and returning the picked Uri makes the activity upload
        // it and record it in attachments.
        activity.findViewById(R.id.bbs_editor_insert_img).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        assertTrue("the picked image is uploaded", TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return !activity.attachments.isEmpty();
            }
        }));
        // The first attachment key becomes the img src, so the post refers to the uploaded image.
        String image = activity.attachments.keySet().iterator().next();

        // After the post, the stored content is expected to hold an /upload/bbs path for that
        // image.
        page.onRequestPostBBS("第一次发帖", "21", "<p>大家好</p><img src=\"" + image + "\">");
        assertTrue(waitForThread("第一次发帖"));
        JsonObject thread = thread("第一次发帖");
        assertEquals("21", thread.get("plateId").getAsString());
        assertEquals("10001", thread.get("userId").getAsString());
        assertTrue(thread.get("content").getAsString().contains("/upload/bbs"));
        // The activity finishes only after a successful post, and only then is the success toast
        // checked.
        assertTrue(TestSteps.waitFinished(activity));
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleLengthCountsBytes() {
        // Fifty-one CJK characters are rejected although 151 is the first ASCII length rejected,
        // so the limit counts bytes: in UTF-8 they take 51 × 3 = 153 bytes, over the 150 that the
        // passing ASCII title shows is allowed.
        page.onRequestPostBBS(repeat("长", 51), "21", "<p>内容</p>");
        assertEquals(activity.getString(R.string.bbs_title_out_of_range), ShadowToast.getTextOfLatestToast());
        page.onRequestPostBBS(repeat("a", 151), "21", "<p>内容</p>");
        assertEquals(activity.getString(R.string.bbs_title_out_of_range), ShadowToast.getTextOfLatestToast());
        page.onRequestPostBBS(repeat("a", 150), "21", "<p>内容</p>");
        assertTrue(waitForThread(repeat("a", 150)));
    }

    @Test
    public void postNeedsTitleForumAndContent() {
        // A title of only "<br> " is rejected as empty. Each failed check shows its own toast and
        // posts nothing, as the final assertNull confirms.
        page.onRequestPostBBS("<br> ", "21", "<p>内容</p>");
        assertEquals(activity.getString(R.string.title_cant_null), ShadowToast.getTextOfLatestToast());
        page.onRequestPostBBS("标题", "-1", "<p>内容</p>");
        assertEquals(activity.getString(R.string.forum_cant_null), ShadowToast.getTextOfLatestToast());
        page.onRequestPostBBS("标题", "21", "");
        assertEquals(activity.getString(R.string.content_cant_null), ShadowToast.getTextOfLatestToast());
        assertNull(thread("标题"));
    }

    @Test
    public void backLeavesOnlyWhenGivingUpIsConfirmed() {
        // A back press needs both the down and the up event before the activity reacts and asks
        // whether to give up the thread.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(activity.isFinishing());

        // Confirming the dialog finishes the activity; idle first runs the work queued by the
        // click.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSteps.idle();
        assertTrue(activity.isFinishing());
    }
}
