/*
 * Checks the "my BBS" screens for user 10001 against the test backend, which setUp seeds with one
 * unread notice about thread 7001. The first test reads the profile and counts on the user centre,
 * signs in for a coin through the sign dialog and follows the link to the thread list. The second
 * opens that list directly with type 1, opens the noticed thread and checks that the notice is
 * marked read on the server and on its row. It then checks that back returns a result telling the
 * caller so. The screens fill in after loading from the backend, so the tests wait for text rather
 * than reading it at once.
 */
package com.evvifen.student.bbs.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.bbs.detail.BBSDetailActivity;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** My BBS: the user's forum corner, daily sign-in, my threads and replies to me. */
@RunWith(RobolectricTestRunner.class)
public class BBSUcenterTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10001");
        synchronized (server) {
            // Lenient Gson parse with single quotes and bare keys. read '0' marks the notice
            // unread, which drives the new-comment pop on the centre and the newest tag on the
            // thread's row.
            server.list("bbsNotices").add(new JsonParser().parse(
                    "{noticeId:'5',userId:'10001',kind:'thread',threadId:'7001',read:'0'}"));
        }
    }

    @Test
    public void myBbsShowsTheUserAndSignsInForCoins() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSUcenterActivity.class);
        BBSUcenterActivity activity = Robolectric.buildActivity(BBSUcenterActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits for the first field only, because the others arrive with the same load.
        assertNotNull(TestSteps.waitForText(root, "昵称：小明同学"));
        assertNotNull(TestSteps.findText(root, "身份：新手上路"));
        assertNotNull(TestSteps.findText(root, "金币：20"));
        assertNotNull(TestSteps.findText(root, "帖子 2"));
        // The pop appears because of the unread notice seeded in setUp.
        assertTrue("a new comment on my thread", TestSteps.waitShown(activity.findViewById(R.id.bbs_my_post_pop)));

        activity.findViewById(R.id.bbs_user_sign_tv).performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        // The dialog offers one coin. Signing moves the shown and stored coins from 20 to 21, and
        // signDays reads 1.
        assertNotNull(TestSteps.findText(sign.getWindow().getDecorView(), "签到领取 1 金币"));
        sign.findViewById(R.id.bbs_sign).performClick();

        assertNotNull(TestSteps.waitForText(root, "金币：21"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The same dialog stays open and changes its text to the signed state.
        assertNotNull(TestSteps.findText(sign.getWindow().getDecorView(), "今日已签到，共有 21 金币"));
        assertEquals("1", TestSteps.user("10001").get("signDays").getAsString());
        assertEquals("21", TestSteps.user("10001").get("coinNum").getAsString());

        activity.findViewById(R.id.bbs_my_post).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(BBSPostListActivity.class.getName(), list.getComponent().getClassName());
        // Type 1 opens the list of the user's own threads; the default 0 makes a missing extra
        // fail.
        assertEquals(1, list.getIntExtra("type", 0));
    }

    @Test
    public void myThreadsMarkANewRowReadWhenOpened() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSPostListActivity.class).putExtra("type", 1);
        BBSPostListActivity activity = Robolectric.buildActivity(BBSPostListActivity.class, intent).setup().get();
        final View list = activity.findViewById(R.id.bbs_post_list_vp);
        assertNotNull(TestSteps.waitForText(list, "今天签到了吗"));
        // The row is the parent of its title text, and it carries the newest tag.
        View row = (View) TestSteps.findText(list, "Java 学习路线求推荐").getParent();
        assertTrue(row.findViewById(R.id.bbs_post_newest_tag).isShown());
        assertTrue(activity.findViewById(R.id.bbs_post_list_pop_left).isShown());

        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7001", detail.getStringExtra("article_id"));
        // Both conditions must hold: the server's notice 5 has read "1", and the tag on a freshly
        // looked-up row is hidden. The row is found again on every poll rather than reusing row.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                View shown = (View) TestSteps.findText(list, "Java 学习路线求推荐").getParent();
                synchronized (server) {
                    return "1".equals(server.find("bbsNotices", "noticeId", "5").get("read").getAsString())
                            && !shown.findViewById(R.id.bbs_post_newest_tag).isShown();
                }
            }
        }));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Back finishes with result code 276 and has_read_msg true, so the opener learns that a
        // notice was read.
        assertEquals(276, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("has_read_msg", false));
    }
}
