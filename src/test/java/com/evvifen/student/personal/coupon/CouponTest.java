/*
 * Covers CouponLearnCodeActivity in two roles. Opened in coupon mode, it lists the user's coupons,
 * adds one by its code through a popup, and a course coupon opens its course. Opened for checkout,
 * tapping a fitting coupon finishes the screen and returns that coupon as the result. Each test
 * signs in user 10001 against a newly started backend. card and enter are view helpers the tests
 * chain after the screen has been started from a bare launcher activity.
 */
package com.evvifen.student.personal.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.TestSteps;
import com.evvifen.student.personal.CouponLearnCodeActivity;
import com.evvifen.student.utils.IntentNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendServer;

/** My coupons: the list, adding one by its code, using one, and picking one in checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CouponTest {
    /**
     * Kept so a test can read server.db under its lock after an add.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10001");
    }

    /**
     * Waits for the text, then climbs parent views until it reaches the card's root id; the loop
     * has no other stop, so the text must sit inside a coupon card.
     */
    private static View card(View root, String code) {
        View v = TestSteps.waitForText(root, code);
        while (v.getId() != R.id.coupon_custom_view_root_cv) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Types a code into the shown add popup and confirms; returns the popup's error line. */
    private static TextView enter(String code) {
        // Uses the application's latest popup, so the add popup must already be showing; repeated
        // calls type into the same popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.active_pop_code_et)).setText(code);
        popup.findViewById(R.id.active_pop_confirm_btn).performClick();
        return (TextView) popup.findViewById(R.id.active_pop_error_tv);
    }

    @Test
    public void listsCouponsAddsOneByItsCodeAndUsesOne() throws Exception {
        // A bare Activity acts as the launcher so the intent that start builds can be caught and
        // replayed through TestSteps.start.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CouponLearnCodeActivity.start(from, CouponLearnCodeActivity.MODE_COUPON);
        CouponLearnCodeActivity activity = TestSteps.start(shadowOf(from).getNextStartedActivity());
        View root = activity.getWindow().getDecorView();
        assertNotNull(TestSteps.waitForText(root, "CPNEW20260001"));
        assertNotNull(TestSteps.findText(root, "CPUSED2026003"));
        assertNotNull(TestSteps.findText(root, "满100元可用"));

        activity.findViewById(R.id.fab_add_discount_or_learncode).performClick();
        // A short code is refused and the popup's error line shows. A full code typed in lowercase
        // without dashes is accepted and appears uppercased in dashed groups of four, as the next
        // wait shows.
        TextView error = enter("GIFT-2026");
        assertEquals(View.VISIBLE, error.getVisibility());
        enter("gift2026cpns0004");
        assertNotNull(TestSteps.waitForText(root, "GIFT-2026-CPNS-0004"));
        // The added coupon is the fourth entry (index 3) in the database's coupons array, and it
        // now belongs to the signed-in user.
        synchronized (server) {
            assertEquals("10001", server.db.getAsJsonArray("coupons").get(3).getAsJsonObject().get("userId").getAsString());
        }

        // a course coupon opens its course
        card(root, "CPJAVA2026002").performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoursePlayActivity.class.getName(), course.getComponent().getClassName());
        // The course coupon hands its course id to CoursePlayActivity under the course_id extra.
        assertEquals("2002", course.getStringExtra("course_id"));
    }

    @Test
    public void checkoutPicksACouponThatFitsAndGetsItBack() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is started for a result, the way checkout opens it, so a picked coupon can
        // come back in the result intent.
        IntentNavigator.startCouponLearnCode(from, 1, "2002", -1, "", true, null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        final CouponLearnCodeActivity activity = TestSteps.start(intent);
        View root = activity.getWindow().getDecorView();
        card(root, "CPJAVA2026002").performClick();
        assertTrue(TestSteps.waitFinished(activity));
        // A pick finishes the screen with result code 262 and the coupon parcelled under
        // coupon_data.
        assertEquals(262, shadowOf(activity).getResultCode());
        Coupon picked = shadowOf(activity).getResultIntent().getParcelableExtra("coupon_data");
        assertEquals("CPJAVA2026002", picked.getCouponId());
        // the used and the expired ones are not offered, nor the add button
        assertFalse(TestSteps.findText(root, "CPUSED2026003") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.fab_add_discount_or_learncode).getVisibility());
    }
}
