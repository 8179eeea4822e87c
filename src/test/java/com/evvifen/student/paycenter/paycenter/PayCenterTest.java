/*
 * Robolectric tests sign in user 10001 and, in setUp, add the unpaid 99-yuan course order 990001
 * to the backend, then open PayCenterActivity for it, mostly the way the order list does, by order
 * id. They cover online channels answered unpaid, and a pay-result broadcast that counts only once
 * the backend marks the order paid. They also cover the balance pay password with its SMS codes,
 * resetting it, changing the bound phone, and cancelling a new order with a reason. SMS codes are
 * read back from the backend through lastCode, and order state is read under the server lock.
 */
package com.evvifen.student.paycenter.paycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.views.text.CustomEditView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The pay centre: channels, the billing stand-in's answers, the pay password, cancelling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PayCenterTest {
    /**
     * The id doubles as the trade number and is shared by setUp and the order() lookup.
     */
    private static final String ORDER = "990001";
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10001");
        synchronized (server) {
            // courseIds 2002 with goodType 0 make this a course order for the course whose
            // purchase the tests check.
            server.list("orders").add(new JsonParser().parse("{did:'" + ORDER + "',tradeNumber:'" + ORDER
                    + "',userId:'10001',payStatus:'0',courseIds:['2002'],packIds:[],payPrice:'99',"
                    + "dateTime:'2026-12-01 10:00:00',device:'1',appraiseStatus:'0',goodType:'0'}"));
        }
    }

    /** As the order list opens it: the order is loaded again from the backend. */
    private PayCenterActivity fromOrderList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayCenterActivity.class);
        intent.putExtra("course_name_key", "Python 数据分析实战");
        intent.putExtra("pay_from_buy_history_key", true);
        intent.putExtra("pay_history_order_id_key", ORDER);
        PayCenterActivity activity = Robolectric.buildActivity(PayCenterActivity.class, intent).setup().get();
        // Waits for the username text, so the activity has drawn the loaded order before the test
        // acts on it.
        assertNotNull(TestSteps.waitForText(activity.getWindow().getDecorView(), "student"));
        return activity;
    }

    private JsonObject order() {
        synchronized (server) {
            return server.find("orders", "did", ORDER);
        }
    }

    @Test
    public void onlinePaymentsAreAnsweredUnpaid() {
        PayCenterActivity activity = fromOrderList();
        // The Alipay box is checked at first, and the notice shows the order's 99.
        assertTrue(((CompoundButton) activity.findViewById(R.id.paycenter_alipay_cb)).isChecked());
        assertEquals("在线支付：￥99", TestSteps.text(activity, R.id.paycenter_pay_online_notice));

        // Each online channel ends with the unpaid toast. The order stays at payStatus 0 and the
        // course is not bought.
        activity.findViewById(R.id.paycenter_pay_confirm_btn).performClick();
        TestSteps.waitToast("支付未完成");

        activity.findViewById(R.id.paycenter_wx_container).performClick();
        // Resetting the toasts stops the second waitToast from passing on the first toast.
        ShadowToast.reset();
        activity.findViewById(R.id.paycenter_pay_confirm_btn).performClick();
        TestSteps.waitToast("支付未完成");

        assertFalse(activity.isFinishing());
        assertEquals("0", order().get("payStatus").getAsString());
        synchronized (server) {
            assertFalse(server.isBought(server.userById("10001"), "2002"));
        }
    }

    @Test
    public void onlyAnOrderTheTestPaidIsConfirmedAndBuysTheCourse() {
        // Putting 2002 in the cart lets the test see that a confirmed purchase removes it from the
        // cart.
        TestSteps.user("10001").getAsJsonArray("cart").add("2002");
        PayCenterActivity activity = fromOrderList();
        activity.findViewById(R.id.paycenter_wx_container).performClick();
        activity.findViewById(R.id.paycenter_pay_confirm_btn).performClick();
        TestSteps.waitToast("支付未完成");

        // The broadcast claims success, but while the backend still has the order unpaid, the page
        // shows the unpaid-order toast and stays open.
        Intent paid = new Intent("wechat_pay_cast_action");
        paid.putExtra("wechat_pay_result_state_key", true);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(paid);
        TestSteps.waitToast("订单未支付");
        TestSteps.settle(); // every check of this broadcast answered
        assertFalse(activity.isFinishing());

        synchronized (server) {
            // After the backend marks the order paid, the same broadcast confirms the payment,
            // buys the course, and closes the page with RESULT_PAY_SUCCESS.
            assertTrue(server.markOrderPaid(ORDER));
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(paid);
        TestSteps.waitToast("支付成功");
        assertTrue(activity.isFinishing());
        assertEquals(PayCenterActivity.RESULT_PAY_SUCCESS, shadowOf(activity).getResultCode());
        synchronized (server) {
            assertTrue(server.isBought(server.userById("10001"), "2002"));
            assertEquals(0, TestSteps.user("10001").getAsJsonArray("cart").size()); // the bought course left the cart
        }
    }

    /**
     * Fills the set-password dialog. A null phone leaves the phone field untouched, which is used
     * when the dialog already shows the bound phone masked.
     */
    private static void fill(AlertDialog dialog, String phone, String pwd, String repeat) {
        if (phone != null) {
            ((CustomEditView) dialog.findViewById(R.id.set_pwd_phone_number)).setEditContent(phone);
        }
        ((CustomEditView) dialog.findViewById(R.id.set_pwd_first)).setEditContent(pwd);
        ((CustomEditView) dialog.findViewById(R.id.set_pwd_repeat)).setEditContent(repeat);
    }

    /**
     * String.valueOf turns a missing error into the text "null", so the comparison fails cleanly
     * instead of throwing.
     */
    private static String pwdError(AlertDialog dialog) {
        return String.valueOf(((CustomEditView) dialog.findViewById(R.id.set_pwd_first)).getError());
    }

    @Test
    public void balancePayNeedsAPayPasswordOfLettersAndDigits() {
        PayCenterActivity activity = fromOrderList();
        // Balance with no pay password set turns the confirm button into the set-password action,
        // which opens activity.dialog.
        activity.findViewById(R.id.paycenter_pay_balance).performClick();
        assertEquals("设置支付密码", TestSteps.text(activity, R.id.paycenter_pay_confirm_btn));
        activity.findViewById(R.id.paycenter_pay_confirm_btn).performClick();
        AlertDialog dialog = activity.dialog;
        assertTrue(dialog.isShowing());

        // Rejected inputs: digits only, letters only, 7 characters and 17 characters; the rule is
        // 8 to 16 characters mixing letters and digits. Each bad value is the assertion message,
        // so a failure names it.
        for (String bad : new String[]{"12345678", "abcdefgh", "abc1234", "abc1234567890abcd"}) {
            fill(dialog, "13800000001", bad, bad);
            dialog.findViewById(R.id.set_pwd_send_vcode_btn).performClick();
            assertEquals(bad, "8-16位字母和数字组合", pwdError(dialog));
        }
        // A mismatched repeat is flagged on the repeat field, and no code is sent.
        fill(dialog, "13800000001", "abc12345", "abc12346");
        dialog.findViewById(R.id.set_pwd_send_vcode_btn).performClick();
        assertEquals("两次输入的支付密码不一致",
                String.valueOf(((CustomEditView) dialog.findViewById(R.id.set_pwd_repeat)).getError()));
        assertEquals(null, lastCode("13800000001"));

        // A valid pair sends a code, and the send button then shows a countdown.
        fill(dialog, "13800000001", "abc12345", "abc12345");
        dialog.findViewById(R.id.set_pwd_send_vcode_btn).performClick();
        TestSteps.settle();
        assertNotNull(lastCode("13800000001"));
        assertTrue(((TextView) dialog.findViewById(R.id.set_pwd_send_vcode_btn)).getText().toString().contains("秒后重新获取"));

        ((EditText) dialog.findViewById(R.id.set_pwd_vcode_et)).setText("000000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSteps.waitToast("验证码错误");
        ((EditText) dialog.findViewById(R.id.set_pwd_vcode_et)).setText(lastCode("13800000001"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSteps.waitToast("支付密码设置成功");
        assertEquals("abc12345", TestSteps.user("10001").get("payPwd").getAsString());
        assertEquals("确认支付", TestSteps.text(activity, R.id.paycenter_pay_confirm_btn));

        ((EditText) activity.findViewById(R.id.paycenter_pay_pwd_et)).setText("abc00000");
        activity.findViewById(R.id.paycenter_pay_confirm_btn).performClick();
        TestSteps.waitToast("支付密码错误");
        ((EditText) activity.findViewById(R.id.paycenter_pay_pwd_et)).setText("abc12345");
        activity.findViewById(R.id.paycenter_pay_confirm_btn).performClick();
        TestSteps.waitToast("支付未完成");
        assertEquals("0", order().get("payStatus").getAsString());
    }

    /**
     * Returns the last SMS code the backend recorded for phone.
     */
    private String lastCode(String phone) {
        return server.lastSmsCode(phone);
    }

    @Test
    public void forgottenPayPasswordIsResetAndThePhoneChangedWithCodes() {
        // With a pay password already set, the forgot link opens the reset dialog with the bound
        // phone shown masked.
        TestSteps.user("10001").addProperty("payPwd", "abc12345");
        PayCenterActivity activity = fromOrderList();
        activity.findViewById(R.id.paycenter_pay_balance).performClick();
        activity.findViewById(R.id.paycenter_forgot_pwd).performClick();
        AlertDialog dialog = activity.dialog;
        assertEquals("138****0001", ((EditText) ((CustomEditView) dialog.findViewById(R.id.set_pwd_phone_number))
                .getChildAt(0)).getText().toString());

        // A null phone keeps the masked bound number, and the code goes to that number.
        fill(dialog, null, "new12345", "new12345");
        dialog.findViewById(R.id.set_pwd_send_vcode_btn).performClick();
        TestSteps.settle();
        ((EditText) dialog.findViewById(R.id.set_pwd_vcode_et)).setText(lastCode("13800000001"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSteps.waitToast("支付密码设置成功");
        assertEquals("new12345", TestSteps.user("10001").get("payPwd").getAsString());

        // change the phone: a code to the old phone, then the new phone with its own code
        activity.findViewById(R.id.paycenter_forgot_pwd).performClick();
        dialog = activity.dialog;
        // The phone-forgot link switches the dialog to changing the phone. The code sent to the
        // old number is confirmed first; then the new number is entered and gets its own code.
        dialog.findViewById(R.id.set_pwd_phone_forgot_tv).performClick();
        dialog.findViewById(R.id.set_pwd_send_vcode_btn).performClick();
        TestSteps.settle();
        String oldCode = lastCode("13800000001");
        ((EditText) dialog.findViewById(R.id.set_pwd_vcode_et)).setText(oldCode);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSteps.settle();
        ((CustomEditView) dialog.findViewById(R.id.set_pwd_phone_number)).setEditContent("13900000009");
        dialog.findViewById(R.id.set_pwd_send_vcode_btn).performClick();
        TestSteps.settle();
        ((EditText) dialog.findViewById(R.id.set_pwd_vcode_et)).setText(lastCode("13900000009"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSteps.waitToast("手机号更换成功");
        assertEquals("13900000009", TestSteps.user("10001").get("mobile").getAsString());
    }

    @Test
    public void cancellingANewOrderAsksWhyAndTheBackendKeepsIt() {
        // The OrderInfo is built directly and passed in, so the activity opens as for a new order
        // rather than from the order list.
        JsonObject info = new JsonParser().parse("{did:'" + ORDER + "',pRmb:'99',suggestPay:'100',"
                + "gold:{isGoldToPay:true,username:'student',selfGold:'50',pGold:'50',freezeGold:'0'},"
                + "pwd:{freePwd:'1',isSetPwd:false,bindPhone:'13800000001'}}").getAsJsonObject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayCenterActivity.class);
        intent.putExtra("order_info_key", new Gson().fromJson(info, OrderInfo.class));
        intent.putExtra("course_name_key", "Python 数据分析实战");
        PayCenterActivity activity = Robolectric.buildActivity(PayCenterActivity.class, intent).setup().get();
        activity.onBackPressed();
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AlertDialog reasons = (AlertDialog) shown;
        ListView list = reasons.getListView();
        assertNotNull("a new order asks for the reason", list);
        // Picking the first reason and confirming closes the page with RESULT_ORDER_CHANGED. The
        // reason reaches the backend later, hence the wait on payFeedbacks.
        shadowOf(list).performItemClick(0);
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSteps.idle();
        assertEquals(PayCenterActivity.RESULT_ORDER_CHANGED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                synchronized (server) {
                    return server.list("payFeedbacks").size() > 0;
                }
            }
        });
        JsonElement feedback;
        synchronized (server) {
            feedback = server.list("payFeedbacks").get(0);
        }
        // The stored feedback names the order as payId and carries type 1.
        assertEquals(ORDER, feedback.getAsJsonObject().get("payId").getAsString());
        assertEquals("1", feedback.getAsJsonObject().get("type").getAsString());
    }
}
