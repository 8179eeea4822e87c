/*
 * Robolectric tests sign a backend user in and open CheckoutActivity with course or package ids in
 * the intent. They check the shown final price, the credit controls, the coupon and phone-binding
 * flows, and the order the backend stores on submit. Both open overloads wait until the
 * final-price text is non-empty, so every test starts from a drawn checkout. lastOrder reads the
 * newest entry of the backend's orders list, so order assertions come after a commit click and
 * waitStarted.
 */
package com.evvifen.student.paycenter.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.paycenter.paycenter.PayCenterActivity;
import com.evvifen.student.personal.CouponLearnCodeActivity;
import com.evvifen.student.personal.account.bind_phone.BindPhoneActivity;
import com.evvifen.student.personal.coupon.Coupon;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The confirm-order screen: prices, credits, coupons, the first-order phone prompt, submit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CheckoutTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * A course checkout is the three-argument open with pack set to false.
     */
    private CheckoutActivity open(String userId, String... courseIds) {
        return open(false, userId, courseIds);
    }

    private CheckoutActivity open(boolean pack, String userId, String... ids) {
        TestSteps.signIn(userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class);
        // Ids always travel as a String array under course_ids, whether they name courses or a
        // package; is_course_package tells the two apart.
        intent.putExtra("course_ids", ids);
        intent.putExtra("is_course_package", pack);
        final CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        // Asserting the wait's result makes a checkout that never draws fail here, not later in a
        // price check.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return TestSteps.text(activity, R.id.checkout_order_final_price_tv).length() > 0;
            }
        }));
        return activity;
    }

    private static String finalPrice(CheckoutActivity activity) {
        return TestSteps.text(activity, R.id.checkout_order_final_price_tv);
    }

    private JsonObject lastOrder() {
        synchronized (server) {
            // Both list calls run under the same lock, so the size and the get see the same list.
            return server.list("orders").get(server.list("orders").size() - 1).getAsJsonObject();
        }
    }

    @Test
    public void listsItemsSpendsCreditsAndSubmitsToThePayCentre() {
        CheckoutActivity activity = open("10002", "2002");
        View root = activity.getWindow().getDecorView();
        assertNotNull(TestSteps.findText(root, "Python 数据分析实战"));
        // Worked: 1200 credits are offered as 12 yuan off, so 100 credits count as 1 yuan. The
        // final ¥87 is the course price less those 12, which puts the course at 99.
        assertEquals("可用1200课豆，可抵扣12元", TestSteps.text(activity, R.id.cart_checkout_use_credits_label_tv));
        assertEquals("¥87", finalPrice(activity));

        // Subtract lowers the credits in use by 100, so the price goes from 87 to 88. The first
        // add returns to the 1200 cap; the second add is refused with the toast, and the price
        // stays at 87.
        activity.findViewById(R.id.cart_checkout_credit_subtract).performClick();
        assertEquals("¥88", finalPrice(activity));
        activity.findViewById(R.id.cart_checkout_credit_add).performClick();
        activity.findViewById(R.id.cart_checkout_credit_add).performClick();
        assertEquals("超出可用课豆", ShadowToast.getTextOfLatestToast());
        assertEquals("¥87", finalPrice(activity));

        activity.findViewById(R.id.checkout_order_commit_btn).performClick();
        Intent pay = TestSteps.waitStarted(activity);
        assertEquals(PayCenterActivity.class.getName(), pay.getComponent().getClassName());
        // The pay centre receives OrderInfo under order_info_key. Its did must match the order the
        // backend stored, which is unpaid, spends 1200 credits and has course goodType 0.
        OrderInfo info = pay.getParcelableExtra("order_info_key");
        assertEquals("87", info.getPRmb());
        JsonObject order = lastOrder();
        assertEquals(info.getDid(), order.get("did").getAsString());
        assertEquals("0", order.get("payStatus").getAsString());
        assertEquals("1200", order.get("crd").getAsString());
        assertEquals("0", order.get("goodType").getAsString()); // a course order

        // back cancels the order screen
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the order screen reports result code 4 with cancel_order set to true to the
        // caller.
        assertEquals(4, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("cancel_order", false));
    }

    @Test
    public void creditCapFollowsThePriceAndStaysOnReload() {
        // 5000 credits are more than the course can take, which shows that the cap comes from the
        // price and not from the balance.
        TestSteps.user("10002").addProperty("credit", "5000");
        CheckoutActivity activity = open("10002", "2005");
        // credits could pay it all, but 1 yuan stays to pay
        assertEquals("可用2800课豆，可抵扣28元", TestSteps.text(activity, R.id.cart_checkout_use_credits_label_tv));
        // Worked: the price here is 29, of which credits cover 28, that is 2800 credits, leaving
        // ¥1. Add cannot push past that.
        assertEquals("¥1", finalPrice(activity));
        activity.findViewById(R.id.cart_checkout_credit_add).performClick();
        assertEquals("¥1", finalPrice(activity));

        // Two reloads in a row must not stack the deduction or move the cap. settle waits for both
        // answers before payPriceSum, 29, is read.
        activity.reloadCheckout();
        activity.reloadCheckout();
        TestSteps.settle();
        assertEquals(29, activity.payPriceSum);
        assertEquals("可用2800课豆，可抵扣28元", TestSteps.text(activity, R.id.cart_checkout_use_credits_label_tv));
        assertEquals("¥1", finalPrice(activity));
    }

    @Test
    public void chosenCouponComesOffTheTotalAndGoesWithTheOrder() throws Exception {
        JsonObject coupon;
        synchronized (server) {
            // Handing coupon CPJAVA2026002 to user 10002 makes it available at checkout. The same
            // JSON object later becomes the Coupon extra.
            coupon = server.find("coupons", "couponId", "CPJAVA2026002");
            coupon.addProperty("userId", "10002");
        }
        CheckoutActivity activity = open("10002", "2002");
        activity.findViewById(R.id.cart_checkout_use_coupon_container).performClick();
        Intent choose = TestSteps.waitStarted(activity);
        assertEquals(CouponLearnCodeActivity.class.getName(), choose.getComponent().getClassName());

        Intent chosen = new Intent();
        chosen.putExtra("coupon_data", new Gson().fromJson(coupon, Coupon.class));
        // The chooser's result is delivered by hand with code 262, with the coupon under
        // coupon_data.
        shadowOf(activity).receiveResult(choose, 262, chosen);
        TestSteps.waitForText(activity.getWindow().getDecorView(), "满50元减10元");
        assertEquals("指定课程：满50元减10元", TestSteps.text(activity, R.id.cart_checkout_use_coupon_code_tv));
        // Worked: ¥87 after credits, less the coupon's 10 off a 50 minimum, gives ¥77.
        assertEquals("¥77", finalPrice(activity));

        activity.findViewById(R.id.checkout_order_commit_btn).performClick();
        TestSteps.waitStarted(activity);
        assertEquals("77", lastOrder().get("payPrice").getAsString());
        // The submitted order stores the price actually paid and the coupon id under cop.
        assertEquals("CPJAVA2026002", lastOrder().get("cop").getAsString());

        // cancelling the choice takes the coupon off again
        Intent none = new Intent();
        none.putExtra("has_select_or_cancel", true);
        shadowOf(activity).receiveResult(choose, 262, none);
        // has_select_or_cancel without coupon_data removes the coupon, so the price goes back to
        // ¥87.
        assertEquals("¥87", finalPrice(activity));
    }

    @Test
    public void firstOrderWithoutPhoneAsksToBindOne() {
        // An empty mobile makes the commit ask for a phone binding before the pay centre opens.
        TestSteps.user("10001").addProperty("mobile", "");
        CheckoutActivity activity = open("10001", "2002");
        // the first-order price 70: no credits on a first order
        assertEquals("¥70", finalPrice(activity));
        activity.findViewById(R.id.checkout_order_commit_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent bind = TestSteps.waitStarted(activity);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());

        Intent bound = new Intent();
        bound.putExtra("result_ok_key", true);
        // A bind result with code 261 and result_ok_key true makes the checkout carry on to the
        // pay centre without another click, placing the order at 70.
        shadowOf(activity).receiveResult(bind, 261, bound);
        Intent pay = TestSteps.waitStarted(activity);
        assertEquals(PayCenterActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("70", lastOrder().get("payPrice").getAsString());
    }

    @Test
    public void aFirstOrderListsAPhonePrivilegeCourseOfOneYuan() {
        synchronized (server) {
            JsonObject course = server.find("courses", "courseId", "2002");
            // For first-order user 10001, goldCoin 1 together with isMobilePrivilege 1 on course
            // 2002 makes the shown price ¥1.
            course.addProperty("goldCoin", "1");
            course.addProperty("isMobilePrivilege", "1");
        }
        CheckoutActivity activity = open("10001", "2002");
        assertEquals("¥1", finalPrice(activity));
    }

    @Test
    public void aPackageTakesNoCreditsAndIsOrderedAsAPackage() {
        // Package 3001 costs ¥129 with no credit deduction, even though user 10002 holds credits,
        // and its order is stored with goodType 1.
        CheckoutActivity activity = open(true, "10002", "3001");
        assertEquals("¥129", finalPrice(activity));
        activity.findViewById(R.id.checkout_order_commit_btn).performClick();
        assertEquals(PayCenterActivity.class.getName(), TestSteps.waitStarted(activity).getComponent().getClassName());
        assertEquals("129", lastOrder().get("payPrice").getAsString());
        assertEquals("1", lastOrder().get("goodType").getAsString());
    }
}
