/*
 * Tests, under Robolectric and against an in-process BackendServer, the account screens: finding a
 * password by SMS code or e-mail, setting or changing a password, binding a phone, binding a
 * third-party account and signing out on an expired token. Tests fill fields with TestSteps.type,
 * press buttons, read SMS codes the server issued, and check result codes, result extras and the
 * server's stored user data. Screens started by another screen are followed through the intent
 * they fired, and results are passed back with receiveResult to check how the caller reacts.
 */
package com.evvifen.student.personal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.paycenter.order_list.OrderListActivity;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.bind_phone.BindPhoneActivity;
import com.evvifen.student.personal.account.find_pwd.FindPwdActivity;
import com.evvifen.student.personal.account.find_pwd.FindPwdEmailFragment;
import com.evvifen.student.personal.account.login.BindAccountActivity;
import com.evvifen.student.personal.account.set_pwd.SetPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Finding and setting passwords, binding a phone, third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AccountTest {
    /**
     * Kept from setUp so tests can read issued SMS codes, look up users and revoke tokens
     * directly.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * Reads the password the server holds for the user, so a change can be seen as applied
     * server-side.
     */
    private String password(String userId) {
        return TestSteps.user(userId).get("password").getAsString();
    }

    @Test
    public void findPasswordByPhoneCodeThenResetIt() throws Exception {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindPwdActivity.class)).setup().get();
        // The phone number belongs to an existing user, whose stored password is checked as user
        // 10001's at the end.
        TestSteps.type(find, R.id.find_pwd_phone_tv, "13800000001");
        find.findViewById(R.id.send_vcode_btn).performClick();
        TestSteps.settle();
        TestSteps.type(find, R.id.common_vcode_tv, "000000");
        find.findViewById(R.id.find_pwd_commit_btn).performClick();
        TestSteps.settle();
        // With a wrong code the screen must stay put and start nothing.
        assertNull("a wrong code finds nothing", shadowOf(find).getNextStartedActivity());

        // The real code is the last one the server issued for this number.
        TestSteps.type(find, R.id.common_vcode_tv, server.lastSmsCode("13800000001"));
        find.findViewById(R.id.find_pwd_commit_btn).performClick();
        Intent reset = TestSteps.waitStarted(find);
        assertEquals(SetPwdActivity.class.getName(), reset.getComponent().getClassName());
        // A start_tag of 1 tells the password screen it is reached from the find-password flow.
        assertEquals(1, reset.getIntExtra("start_tag", 0));

        SetPwdActivity set = TestSteps.start(reset);
        TestSteps.type(set, R.id.set_pwd_activity_first_tv, "newpass1");
        TestSteps.type(set, R.id.set_pwd_activity_repeat_tv, "newpass2");
        set.findViewById(R.id.set_pwd_activity_commit_btn).performClick();
        // Mismatched entries are refused locally and the error appears on the repeat field's
        // layout.
        assertEquals("两次输入的支付密码不一致",
                String.valueOf(((android.support.design.widget.TextInputLayout) set.findViewById(
                        R.id.set_pwd_activity_repeat_lt)).getError()));
        TestSteps.type(set, R.id.set_pwd_activity_repeat_tv, "newpass1");
        set.findViewById(R.id.set_pwd_activity_commit_btn).performClick();
        assertTrue(TestSteps.waitFinished(set));
        // Result code 1 is what the find-password screen reacts to below.
        assertEquals(1, shadowOf(set).getResultCode());
        assertEquals("newpass1", password("10001"));

        // Hands the set-password result back to the find screen, which then closes the whole flow.
        shadowOf(find).receiveResult(reset, 1, shadowOf(set).getResultIntent());
        assertTrue(find.isFinishing());
    }

    @Test
    public void findPasswordByEmailSendsTheMail() {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindPwdActivity.class)).setup().get();
        ((ViewPager) find.findViewById(R.id.activity_find_pwd_viewpager)).setCurrentItem(1);
        TestSteps.idle();
        View email = null;
        // The fragment is looked up by type, as the pager does not expose it; if it were not
        // created, email stays null and the test fails.
        for (Fragment f : find.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindPwdEmailFragment) {
                email = f.getView();
            }
        }
        ((TextView) email.findViewById(R.id.find_pwd_email_et)).setText("student@example.com");
        email.findViewById(R.id.find_pwd_commit_btn).performClick();
        // The notice appears only after the server accepts the request, and it repeats the address
        // it was sent to.
        TestSteps.waitShown(email.findViewById(R.id.find_pwd_email_send_notice));
        assertTrue(((TextView) email.findViewById(R.id.find_pwd_email_send_notice)).getText().toString()
                .contains("student@example.com"));
    }

    @Test
    public void changePasswordFromPersonalDetailNeedsTheOldOne() {
        TestSteps.signIn("10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPwdActivity.class);
        // A start_tag of 2 makes the screen ask for the current password as well.
        intent.putExtra("start_tag", 2);
        SetPwdActivity set = Robolectric.buildActivity(SetPwdActivity.class, intent).setup().get();
        TestSteps.type(set, R.id.set_pwd_activity_origin_pwd_tv, "000000");
        TestSteps.type(set, R.id.set_pwd_activity_first_tv, "newpass1");
        TestSteps.type(set, R.id.set_pwd_activity_repeat_tv, "newpass1");
        set.findViewById(R.id.set_pwd_activity_commit_btn).performClick();
        TestSteps.settle();
        // A wrong current password leaves the screen open and the stored password unchanged.
        assertFalse(set.isFinishing());
        assertEquals("123456", password("10001"));

        TestSteps.type(set, R.id.set_pwd_activity_origin_pwd_tv, "123456");
        set.findViewById(R.id.set_pwd_activity_commit_btn).performClick();
        assertTrue(TestSteps.waitFinished(set));
        assertEquals("newpass1", password("10001"));
    }

    @Test
    public void bindPhoneWithItsCodeAnswersTheScreenThatAsked() {
        // Clears user 10003's phone before signing in, so the account starts with no bound phone.
        TestSteps.user("10003").addProperty("mobile", "");
        TestSteps.signIn("10003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class);
        // A bind_key of 1 selects the bind flow whose result code and extras are checked below.
        intent.putExtra("bind_key", 1);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        TestSteps.type(bind, R.id.bind_phone_new_number_et, "13800000001");
        bind.findViewById(R.id.send_vcode_btn).performClick();
        TestSteps.settle();
        // The number is already bound to another user, so the server issues no code for it.
        assertNull("a number in use gets no code", server.lastSmsCode("13800000001"));

        TestSteps.type(bind, R.id.bind_phone_new_number_et, "13900000003");
        bind.findViewById(R.id.send_vcode_btn).performClick();
        TestSteps.settle();
        TestSteps.type(bind, R.id.common_vcode_tv, server.lastSmsCode("13900000003"));
        bind.findViewById(R.id.bind_phone_commit_btn).performClick();
        assertTrue(TestSteps.waitFinished(bind));
        // 261 is the result code the asking screen expects, with the new number in the extra under
        // its name as it stands.
        assertEquals(261, shadowOf(bind).getResultCode());
        assertTrue(shadowOf(bind).getResultIntent().getBooleanExtra("result_ok_key", false));
        assertEquals("13900000003", shadowOf(bind).getResultIntent().getStringExtra("bind_phone_bumber"));
        assertEquals("13900000003", TestSteps.user("10003").get("mobile").getAsString());
    }

    @Test
    public void thirdPartySignInIsCancelledWithoutALoadingDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class);
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // WeChat and Weibo read their app keys from SecretKeys, whose values are hidden (blanked).
        for (int id : new int[]{R.id.login_by_qq}) {
            activity.findViewById(id).performClick();
            TestSteps.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog == null || !dialog.isShowing());
            assertFalse(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void bindAccountRegistersThePlatformUserByPhone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAccountActivity.class);
        // Platform 0 with token, open id, name, empty avatar URL and union id, as a third-party
        // sign-in hands them over.
        intent.putExtra("key_platform", 0);
        intent.putExtra("key_token", "qq-token");
        intent.putExtra("key_openid", "qq-open-1");
        intent.putExtra("key_name", "QQ同学");
        intent.putExtra("key_url", "");
        intent.putExtra("key_unionid", "qq-union-1");
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, intent).setup().get();
        // The name from the extras is shown so the user sees which account is being bound.
        assertEquals("QQ同学", ((TextView) bind.findViewById(R.id.bind_account_name)).getText().toString());
        TestSteps.type(bind, R.id.phone_number_et, "13900000005");
        bind.findViewById(R.id.send_vcode_btn).performClick();
        TestSteps.settle();
        TestSteps.type(bind, R.id.common_vcode_tv, server.lastSmsCode("13900000005"));
        bind.findViewById(R.id.bind_account_login).performClick();
        assertTrue(TestSteps.waitFinished(bind));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The new user comes back as a parcel under user_info; its id is then used to look it up
        // on the server.
        UserInfoBean user = shadowOf(bind).getResultIntent().getParcelableExtra("user_info");
        assertNotNull(user.getUserId());
        // Holds the server's monitor while reading its user table.
        synchronized (server) {
            assertEquals("13900000005", server.userById(user.getUserId()).get("mobile").getAsString());
        }
    }

    @Test
    public void anExpiredTokenSignsOutAndClearsTheStoredUser() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        TestSteps.type(signIn, R.id.login_account_tv, "student");
        TestSteps.type(signIn, R.id.login_password_tv, "123456");
        signIn.findViewById(R.id.login_btn).performClick();
        // Signs in through the form so a real token and stored user exist before the token is
        // revoked.
        assertTrue(TestSteps.waitFinished(signIn));
        final CtoApplication app = CtoApplication.getInstance();
        assertTrue(app.getNormalPrefs().isLogin());

        synchronized (server) {
            // Revoking on the server makes the next authenticated request fail as expired.
            server.revokeToken("10001");
        }
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup().get();
        // The order list needs the session, so with the revoked token it closes itself.
        assertTrue(TestSteps.waitFinished(orders));
        // Signing out happens asynchronously after that failure, so the flag is polled.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return !app.getNormalPrefs().isLogin();
            }
        }));
        assertNull(app.getUserInfo());
        // The stored password is wiped too, and the empty default passed here shows the key is
        // gone or blank.
        assertEquals("", app.getSystemEncryptedPrefs().getStore().getString("settingsPassword", ""));
    }
}
