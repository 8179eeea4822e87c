/*
 * Robolectric tests of writing a course review, checked both on screen and in the backend's course
 * and order records. A review screen is either started from the play screen's review tab, with its
 * result fed back by hand through receiveResult, or opened directly by the navigator with a course
 * id or an order id. fill enters the three ratings and the comment and submits, and reviews counts
 * the reviews stored for a course, so each test can show whether a submission reached the server
 * or was refused.
 */
package com.evvifen.student.course.review;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.detail.CoursePlayActivityTest;
import com.evvifen.student.utils.IntentNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static com.evvifen.student.TestSteps.signIn;
import static com.evvifen.student.TestSteps.waitFinished;
import static com.evvifen.student.TestSteps.waitUntil;
import static com.evvifen.student.TestSteps.waitStarted;
import static com.evvifen.student.TestSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * Sets all three rating bars and the comment, taps commit, then idles so validation toasts and
     * request results are in place before the caller asserts.
     */
    private static void fill(Activity review, float tally, float expression, float service, String comment) {
        ((RatingBar) review.findViewById(R.id.rb_tally)).setRating(tally);
        ((RatingBar) review.findViewById(R.id.rb_expression)).setRating(expression);
        ((RatingBar) review.findViewById(R.id.rb_service)).setRating(service);
        ((EditText) review.findViewById(R.id.assess_desc)).setText(comment);
        review.findViewById(R.id.commit_btn).performClick();
        TestSteps.idle();
    }

    /**
     * Size of the course's appraises array on the server, read under the server lock.
     */
    private int reviews(String courseId) {
        synchronized (server) {
            return BackendServer.arr(server.find("courses", "courseId", courseId), "appraises").size();
        }
    }

    /**
     * In these tests, multi false takes a course id and multi true takes an order id whose courses
     * are picked from a spinner.
     */
    private ReviewActivity startReview(String id, boolean multi) {
        Activity host = Robolectric.setupActivity(Activity.class);
        IntentNavigator.startReview(host, id, true, multi);
        return Robolectric.buildActivity(ReviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void reviewTabShowsScoresAndAWrittenReviewAppears() {
        signIn("10001");
        CoursePlayActivity play = CoursePlayActivityTest.open("2001");
        View root = play.getWindow().getDecorView();
        assertNotNull(waitForText(root, "Java 零基础入门")); // the course is bound to the review tab
        assertNotNull(waitForText(root, "入门很友好。"));
        assertNotNull(waitForText(root, "1人评价"));

        ((ViewPager) play.findViewById(R.id.course_detail_view_pager)).setCurrentItem(2);
        TestSteps.idle();
        play.findViewById(R.id.course_review_edit).performClick();
        Intent request = waitStarted(play);
        // The review screen is built from the very intent the play screen started, so it gets that
        // screen's extras.
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, request).setup().get();
        fill(review, 5, 4.5f, 4, "讲解细致，很有收获");
        // The review screen sets 148 after the submission; handing that code and its result intent
        // back makes the play screen show the new review and move the count from 1 to 2.
        assertEquals(148, shadowOf(review).getResultCode());
        shadowOf(play).receiveResult(request, 148, shadowOf(review).getResultIntent());

        assertNotNull(waitForText(root, "讲解细致，很有收获"));
        assertNotNull(waitForText(root, "2人评价"));
        assertEquals(2, reviews("2001"));
    }

    @Test
    public void aUserWhoHasNotBoughtTheCourseIsToldSo() {
        signIn("10001");
        ReviewActivity review = startReview("2003", false);
        fill(review, 4, 4, 4, "想先评价一下");
        // The server refuses a review of a course the user has not bought: the message is shown
        // and the count stays 0.
        assertNotNull(waitForText(review.getWindow().getDecorView(), "需购买后方可评价"));
        assertEquals(0, reviews("2003"));
    }

    @Test
    public void anOrdersCourseIsPickedAndReviewed() {
        signIn("10002");
        final ReviewActivity review = startReview("880001", true);
        final Spinner spinner = (Spinner) review.findViewById(R.id.course_spinner);
        // Waits until the picker's adapter has loaded its two entries.
        assertTrue(waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2;
            }
        }));
        fill(review, 4, 4, 4, "备考很有用");
        // Submitting with the initial selection is refused with a toast asking for a course, so
        // selection 1 is made next.
        assertEquals("请选择要评价的课程", ShadowToast.getTextOfLatestToast());

        spinner.setSelection(1);
        TestSteps.idle();
        fill(review, 4, 4, 4, "备考很有用");
        assertTrue(waitFinished(review));
        // The review lands on course 2006 from the order, and the order's appraiseStatus becomes
        // "2".
        assertEquals(1, reviews("2006"));
        synchronized (server) {
            assertEquals("2", server.order("880001").get("appraiseStatus").getAsString()); // reads 已评价
        }
    }

    @Test
    public void threeRatingsAndACommentAreRequired() {
        signIn("10001");
        ReviewActivity review = startReview("2001", false);
        // A comment made only of spaces counts as empty, and a zero rating is refused; neither try
        // adds to the one seeded review.
        fill(review, 4, 4, 4, "  ");
        assertEquals("评价不能为空！", ShadowToast.getTextOfLatestToast());
        fill(review, 4, 0, 4, "不错");
        assertEquals("评价星星不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, reviews("2001"));
    }
}
