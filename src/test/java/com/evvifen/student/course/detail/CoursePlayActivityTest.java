/*
 * Robolectric tests that drive the course play screen against the backend started before each
 * test. Each test signs in or stays a guest, opens a course through the same navigator call the
 * app uses, and waits for the seeded title. It then taps the bottom bar and checks either the next
 * started intent or the user's lists on the server, reading them under a lock on the server
 * object. Some tests edit a seeded record before opening the screen, so the screen loads the
 * changed data.
 */
package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.download.download_choice.DownloadChoiceActivity;
import com.evvifen.student.paycenter.checkout.CheckoutActivity;
import com.evvifen.student.paycenter.member.MemberActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.sobot.chat.SobotApi;
import com.evvifen.student.utils.IntentNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static com.evvifen.student.TestSteps.findText;
import static com.evvifen.student.TestSteps.signIn;
import static com.evvifen.student.TestSteps.waitUntil;
import static com.evvifen.student.TestSteps.waitStarted;
import static com.evvifen.student.TestSteps.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoursePlayActivityTest {
    /**
     * Backend for the current test; every read or edit of its records here is done inside
     * synchronized (server).
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * Builds the launch intent with the app's own navigator from a throwaway host activity, then
     * creates and fully sets up the play screen from that intent, so the extras match what real
     * callers send; ReviewTest uses it too.
     */
    public static CoursePlayActivity open(String courseId) {
        Activity host = Robolectric.setupActivity(Activity.class);
        IntentNavigator.startCoursePlay(host, courseId, "3");
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CoursePlayActivity.class, intent).setup().get();
    }

    /**
     * Finds the user's JSON array named by list and reports whether it holds courseId, under the
     * server lock.
     */
    private boolean inList(String userId, String list, String courseId) {
        synchronized (server) {
            return BackendServer.contains(BackendServer.arr(server.userById(userId), list), courseId);
        }
    }

    @Test
    public void introBuyCartAndFavourite() {
        signIn("10001");
        final CoursePlayActivity activity = open("2002");
        View root = activity.getWindow().getDecorView();
        // Waits here because course details load asynchronously; the findText checks that follow
        // rely on that load having finished.
        assertNotNull(waitForText(root, "Python 数据分析实战"));
        assertNotNull(findText(root, "¥99"));
        assertNotNull(findText(root, "王老师"));
        assertNotNull(findText(root, "1. 课程介绍"));

        final Button buy = (Button) activity.findViewById(R.id.course_bar_buy_btn);
        assertEquals("立即购买", buy.getText().toString());
        buy.performClick();
        // Buying sends only this one course, so checkout receives a single-element course_ids
        // array.
        Intent checkout = waitStarted(activity);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertArrayEquals(new String[]{"2002"}, checkout.getStringArrayExtra("course_ids"));

        final Button cart = (Button) activity.findViewById(R.id.course_bar_add_cart_btn);
        cart.performClick();
        // Adding to the cart relabels the same button with the go-to-cart text, and the server
        // cart then holds the course; the wait also needs the button to be visible.
        assertTrue(waitUntil(new Check("去购物车", cart)));
        assertTrue(inList("10001", "cart", "2002"));

        activity.findViewById(R.id.course_bar_download_btn).performClick();
        Intent download = waitStarted(activity);
        assertEquals(DownloadChoiceActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("2002", download.getStringExtra("course_id"));

        // the seed has 2002 among the user's favourites
        activity.findViewById(R.id.course_bar_favourite_parent).performClick();
        // The first tap therefore removes the course and the second adds it back; each step waits
        // for its toast before reading the server, so the request has finished.
        TestSteps.waitToast("已取消收藏");
        assertFalse(inList("10001", "favorites", "2002"));
        activity.findViewById(R.id.course_bar_favourite_parent).performClick();
        TestSteps.waitToast("收藏成功");
        assertTrue(inList("10001", "favorites", "2002"));
    }

    @Test
    public void shareShowsTheBoardAndConsultAsksGuestsToSignInFirst() {
        CoursePlayActivity activity = open("2002");
        assertNotNull(waitForText(activity.getWindow().getDecorView(), "Python 数据分析实战"));
        activity.findViewById(R.id.course_bar_share_btn).performClick();
        // The share board is a PopupWindow, so it is found through the application shadow rather
        // than among the activity's views.
        android.widget.PopupWindow share = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share != null && share.isShowing());
        share.dismiss();

        // Cleared so the null check below shows that the guest path never handed anything to the
        // chat SDK.
        SobotApi.lastInformation = null;
        // As a guest, consult shows a dialog; confirming it opens sign-in instead of the chat.
        activity.findViewById(R.id.course_bar_consult_container).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SignInActivity.class.getName(), waitStarted(activity).getComponent().getClassName());
        assertEquals(null, SobotApi.lastInformation);

        // Once signed in, the same tap goes straight to the chat SDK with the course title and the
        // user id, and no dialog is confirmed.
        signIn("10001");
        activity.findViewById(R.id.course_bar_consult_container).performClick();
        assertEquals("Python 数据分析实战", SobotApi.lastInformation.getConsultingContent().getSobotGoodsTitle());
        assertEquals("10001", SobotApi.lastInformation.getUid());
    }

    @Test
    public void freeVipCourseOpensTheMemberPageOnlyOnATap() {
        synchronized (server) {
            // A zero gold-coin price on this VIP course makes the buy button offer membership, as
            // the wait below checks.
            server.find("courses", "courseId", "2004").addProperty("goldCoin", "0");
        }
        signIn("10001");
        CoursePlayActivity activity = open("2004");
        Button buy = (Button) activity.findViewById(R.id.course_bar_buy_btn);
        assertTrue(waitUntil(new Check("开通会员", buy)));
        // Drains every intent started while the screen loaded and fails if any of them is the
        // member page, so the page can only open on the tap that follows.
        for (String started = nextStarted(activity); started != null; started = nextStarted(activity)) {
            assertFalse(MemberActivity.class.getName().equals(started));
        }
        buy.performClick();
        assertEquals(MemberActivity.class.getName(), waitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void emptySeckillStateKeepsTheBuyBar() {
        synchronized (server) {
            // An empty seckill state on the slot used by course 2003 must still leave the normal
            // buy label and a visible cart button.
            server.find("seckill", "seckillId", "3").addProperty("state", "");
        }
        signIn("10001");
        CoursePlayActivity activity = open("2003");
        Button cart = (Button) activity.findViewById(R.id.course_bar_add_cart_btn);
        assertTrue(waitUntil(new Check("立即购买", (Button) activity.findViewById(R.id.course_bar_buy_btn))));
        assertEquals(View.VISIBLE, cart.getVisibility());
    }

    @Test
    public void relatedCoursesKeepTheEarlierPages() {
        // Adds related courses to the seed so the list has more than one page: 20 rows appear
        // first, and after scrolling to the end there are 24, so the earlier rows were kept rather
        // than replaced.
        TestBackend.addCourses("2003", "相关课程 ");
        CoursePlayActivity activity = open("2002");
        // the inner pager's second page lists the related courses
        ViewGroup pages = (ViewGroup) activity.introFragment.getView().findViewById(R.id.course_intro_vp);
        RecyclerView list = (RecyclerView) pages.getChildAt(1).findViewById(R.id.common_recyclerview);
        assertTrue(TestSteps.waitForCount(list, 20));
        TestSteps.scrollToEnd(list);
        assertTrue(TestSteps.waitForCount(list, 24));
    }

    /**
     * Pops the next intent from the shadow's started queue and returns its class name, or null
     * once the queue is empty.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The button shows the text. */
    static class Check implements TestSteps.Until {
        final String text;
        final Button button;

        Check(String text, Button button) {
            this.text = text;
            this.button = button;
        }

        @Override
        public boolean done() {
            // Both the text and visibility must match, so a hidden button that already holds the
            // label does not end the wait.
            return text.equals(button.getText().toString()) && button.getVisibility() == View.VISIBLE;
        }
    }
}
