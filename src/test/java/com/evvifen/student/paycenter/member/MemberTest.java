/*
 * Robolectric tests sign in user 10001, open MemberActivity and wait for a product name, so each
 * test starts on a drawn page. One test buys the selected product and checks the pay centre intent
 * against the unpaid order stored under the same did. The other revokes the user's token in the
 * backend and checks that the page closes and opens the device-limit screen.
 */
package com.evvifen.student.paycenter.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.foundation.activities.DeviceLimitDialogActivity;
import com.evvifen.student.TestSteps;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.paycenter.paycenter.PayCenterActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** The VIP page: products, privileges, buying a product. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MemberTest {
    private BackendServer server;
    private MemberActivity activity;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10001");
        activity = Robolectric.buildActivity(MemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class)).setup().get();
        // The products arrive from the backend after setup returns, so setUp waits for the product
        // name before any test acts.
        assertNotNull(TestSteps.waitForText(activity.getWindow().getDecorView(), "月度会员"));
    }

    @Test
    public void buyingAProductOrdersItAndOpensThePayCentre() {
        View root = activity.getWindow().getDecorView();
        assertNotNull(TestSteps.findText(root, "年度会员"));
        assertNotNull(TestSteps.findText(root, "原价￥360"));
        assertNotNull(TestSteps.findText(root, "会员咨询：400-000-0000"));
        // The flex box holds one child per privilege; three are expected from the backend data.
        assertEquals(3, ((android.view.ViewGroup) activity.findViewById(R.id.vip_intro_flex_box)).getChildCount());

        // Buy acts on the product whose name setUp waits for. Its name, price 30 and 30 vip days
        // all reach the pay intent and the stored order.
        activity.findViewById(R.id.vip_intro_buy_btn).performClick();
        Intent pay = TestSteps.waitStarted(activity);
        assertEquals(PayCenterActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("月度会员", pay.getStringExtra("course_name_key"));
        OrderInfo info = pay.getParcelableExtra("order_info_key");
        assertEquals("30", info.getPRmb());
        JsonObject order;
        synchronized (server) {
            order = server.find("orders", "did", info.getDid());
        }
        assertEquals("0", order.get("payStatus").getAsString());
        assertEquals(30, order.get("vipDays").getAsInt());

        // giving the payment up comes back as 260, which closes the page too
        shadowOf(activity).receiveResult(pay, PayCenterActivity.RESULT_ORDER_CHANGED, null);
        // The page passes RESULT_ORDER_CHANGED on to its own caller and finishes.
        assertEquals(PayCenterActivity.RESULT_ORDER_CHANGED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInvalidTokenShowsTheDeviceLimitAndCloses() {
        synchronized (server) {
            // After the revocation, the buy request made with the user's token is refused.
            server.revokeToken("10001");
        }
        activity.findViewById(R.id.vip_intro_buy_btn).performClick();
        TestSteps.waitFinished(activity);
        // The page finishes with result 272. The device-limit screen is started from the
        // application context, so it is read from the application's shadow rather than the
        // activity's.
        assertEquals(272, shadowOf(activity).getResultCode());
        Intent limit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceLimitDialogActivity.class.getName(), limit.getComponent().getClassName());
    }
}
