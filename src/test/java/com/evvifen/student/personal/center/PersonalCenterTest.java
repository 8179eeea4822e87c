/*
 * Drives the Me tab of MainActivity under Robolectric, with a backend started fresh for each test.
 * It checks what a signed-in user and a guest see there, and which screen each entry opens. meTab
 * builds the main activity, selects the tab and lets pending work settle, so every test reads
 * views only after the tab has loaded. opened clicks a view and returns the intent that the click
 * started. A test that changes backend data does so under the server's lock before the tab is
 * built, so the tab loads the changed value.
 */
package com.evvifen.student.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.TestSteps;
import com.evvifen.student.personal.CouponLearnCodeActivity;
import com.evvifen.student.personal.RecordOrFavouriteActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.personal.detail.PersonalDetailActivity;
import com.evvifen.student.personal.feedback.FeedbackActivity;
import com.evvifen.student.personal.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.BackendServer;

/** The Me tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    /**
     * Replaced in every setUp, and kept so tests can edit or read server.db.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    private MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.activity_main_tabs)).getTabAt(4).select();
        // Lets the tab's loading finish before any assertion reads its views.
        TestSteps.settle();
        return main;
    }

    private static Intent opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Takes the intent off the plain startActivity queue, so repeated calls each see their own
        // click; starts made for a result go to a separate queue, which is why the settings entry
        // is read differently below.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsTheUserAndCountsAndSignsInOnceADay() {
        // Signing in before the tab is built makes the tab load this user's name, counts and
        // sign-in state.
        TestSteps.signIn("10001");
        final MainActivity main = meTab();
        // The name arrives asynchronously, so the test waits for it and reads the counts only
        // after it appears.
        assertNotNull(TestSteps.waitForText(main.getWindow().getDecorView(), "小明同学"));
        assertEquals("50", TestSteps.text(main, R.id.personal_center_gold_tv));
        assertEquals("95", TestSteps.text(main, R.id.personal_center_ts_tv));
        assertEquals("2", TestSteps.text(main, R.id.discount_code_sub));
        assertEquals("1", TestSteps.text(main, R.id.fav_center_sub));
        assertEquals(View.VISIBLE, main.findViewById(R.id.personal_center_consume_credit).getVisibility());

        main.findViewById(R.id.personal_center_sign_tv).performClick();
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return "已签到".equals(TestSteps.text(main, R.id.personal_center_sign_tv));
            }
        }));
        assertTrue(!main.findViewById(R.id.personal_center_sign_tv).isEnabled());
        // The date is formatted with the device's default time zone, so it matches the stored
        // lastSignDate only if both use the same day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, TestSteps.user("10001").get("lastSignDate").getAsString());
        // The score shown before signing in was 95 and the stored score is now 125, so one daily
        // sign-in adds 30.
        assertEquals("125", TestSteps.user("10001").get("score").getAsString());
    }

    @Test
    public void entriesOpenTheirScreensAndGuestsAreAskedToSignIn() {
        MainActivity main = meTab();
        assertEquals("未登录", TestSteps.text(main, R.id.personal_center_username_tv));
        // Each of these five entries needs an account, so for a guest every click must start
        // SignInActivity for a result instead of its own screen.
        int[] needLogin = {R.id.personal_center_learn_record, R.id.personal_center_my_favourite,
                R.id.personal_center_discount_code, R.id.personal_center_buy_record, R.id.vip_center_item};
        for (int id : needLogin) {
            main.findViewById(id).performClick();
            // Reading the next started-for-result intent inside the loop consumes it, so each
            // iteration checks only its own click.
            assertEquals(SignInActivity.class.getName(),
                    shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        assertEquals(View.GONE, main.findViewById(R.id.personal_feedback).getVisibility());

        // Signing in on the tab that is already built is enough for the same entries to open their
        // real screens.
        TestSteps.signIn("10001");
        assertEquals(FeedbackActivity.class.getName(), opened(main, R.id.personal_feedback).getComponent().getClassName());
        Intent records = opened(main, R.id.personal_center_learn_record);
        assertEquals(RecordOrFavouriteActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(CouponLearnCodeActivity.class.getName(),
                opened(main, R.id.personal_center_discount_code).getComponent().getClassName());
        assertEquals(PersonalDetailActivity.class.getName(),
                opened(main, R.id.personal_center_userhead_iv).getComponent().getClassName());
        // Settings is started for a result, so its intent comes from the for-result queue rather
        // than from opened.
        main.findViewById(R.id.settings_center_item).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void consumeCreditEntryHidesWhenTheBackendClosesIt() {
        // The database is changed under the server's lock, the same lock the tests take when they
        // read it.
        synchronized (server) {
            server.db.getAsJsonObject("app").addProperty("creditOpen", "0");
        }
        final MainActivity main = meTab();
        // The entry is visible by default (see the first test) and only hides once the tab's
        // backend reply arrives, so the test polls for the change.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return main.findViewById(R.id.personal_center_consume_credit).getVisibility() == View.GONE;
            }
        }));
    }
}
