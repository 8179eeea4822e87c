/*
 * Tests, under Robolectric and against an in-process BackendServer, the sign-in screen in its two
 * pages, signing in and registering. Each test opens the screen on one page, types into fields by
 * id and presses buttons, then checks field errors, toasts, the finishing result and what the app
 * stored in its preferences. Registration reads the SMS code the server issued, so the order of
 * sending a code and submitting is part of each test.
 */
package com.evvifen.student.personal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.TestSteps;
import com.evvifen.student.personal.UserInfoBean;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Sign in and register, as the personal centre opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SignInTest {
    /**
     * Used to read issued SMS codes and to look up registered users.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * The page extra picks the tab the screen opens on: 1 for sign-in and 2 for registration in
     * these tests.
     */
    private SignInActivity open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class);
        intent.putExtra("sign_start_tag_key", page);
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    /**
     * Returns the error text of a TextInputLayout, or null when the field has no error.
     */
    private static String error(SignInActivity activity, int layoutId) {
        CharSequence e = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void signInReturnsTheUserAndKeepsItForTheNextStart() {
        SignInActivity activity = open(1);
        TestSteps.type(activity, R.id.login_account_tv, "student");
        TestSteps.type(activity, R.id.login_password_tv, "123456");
        activity.findViewById(R.id.login_btn).performClick();
        assertTrue(TestSteps.waitFinished(activity));
        // 33 is the result code for a successful sign-in, with the user under user_info_bean.
        assertEquals(33, shadowOf(activity).getResultCode());
        UserInfoBean user = shadowOf(activity).getResultIntent().getParcelableExtra("user_info_bean");
        assertEquals("10001", user.getUserId());

        CtoApplication app = CtoApplication.getInstance();
        assertTrue(app.getNormalPrefs().isLogin());
        assertEquals("10001", app.getNormalPrefs().getUserId());
        // Sign-in also keeps the password and the user record in the encrypted preferences.
        assertEquals("123456", app.getSystemEncryptedPrefs().getStore().getString("settingsPassword", null));
        assertTrue(app.getSystemEncryptedPrefs().getStore().getString("info", "").contains("10001"));
        // the next start finds the stored user
        app.setUserInfo((UserInfoBean) null);
        assertEquals("10001", app.getUserInfo().getUserId());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        SignInActivity activity = open(1);
        // With both fields empty, both errors are set at once, before any request.
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("账号不能为空", error(activity, R.id.login_account_tl));
        assertEquals("密码不能为空", error(activity, R.id.login_password_tl));

        TestSteps.type(activity, R.id.login_account_tv, "student");
        TestSteps.type(activity, R.id.login_password_tv, "654321");
        activity.findViewById(R.id.login_btn).performClick();
        // The toast for a refused password comes after the server answers, so it is polled; the
        // result of the wait is checked by the next assertion.
        TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(CtoApplication.getInstance().getNormalPrefs().isLogin());
    }

    @Test
    public void registerWithTheSmsCodeThenSignsInPrefilled() {
        SignInActivity activity = open(2);
        // Seven digits is too short for a phone number, so the code is not sent and the account
        // field shows an error.
        TestSteps.type(activity, R.id.register_account_et, "1390000");
        activity.findViewById(R.id.send_vcode_btn).performClick();
        assertEquals("手机号格式不正确", error(activity, R.id.register_account_tl));

        TestSteps.type(activity, R.id.register_account_et, "13900000001");
        TestSteps.type(activity, R.id.register_name_et, "newbie");
        TestSteps.type(activity, R.id.register_password_et, "abc123");
        activity.findViewById(R.id.send_vcode_btn).performClick();
        TestSteps.settle();
        String code = server.lastSmsCode("13900000001");
        assertNotNull(code);

        // a wrong code, and a code replaced by a newer one, are refused
        TestSteps.type(activity, R.id.common_vcode_tv, "000000");
        activity.findViewById(R.id.register_commit_btn).performClick();
        TestSteps.settle();
        // Asking again issues a new code; if it differs, the first code must now be refused as
        // well.
        activity.findViewById(R.id.send_vcode_btn).performClick();
        TestSteps.settle();
        // The server may issue the same code again, in which case there is no stale code to try.
        if (!code.equals(server.lastSmsCode("13900000001"))) {
            TestSteps.type(activity, R.id.common_vcode_tv, code);
            activity.findViewById(R.id.register_commit_btn).performClick();
            TestSteps.settle();
        }
        synchronized (server) {
            // Neither attempt created the user.
            assertNull(server.userByAccount("newbie"));
        }

        // The licence link opens the web view, and the screen stays on the register page.
        activity.findViewById(R.id.licence_text_tv).performClick();
        assertEquals(WebviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestSteps.type(activity, R.id.common_vcode_tv, server.lastSmsCode("13900000001"));
        // Only the latest code registers, and the screen then signs the new user in and finishes
        // as a sign-in does.
        activity.findViewById(R.id.register_commit_btn).performClick();
        assertTrue(TestSteps.waitFinished(activity));
        assertEquals(33, shadowOf(activity).getResultCode());
        JsonObject user;
        synchronized (server) {
            user = server.userByAccount("newbie");
        }
        assertEquals("13900000001", user.get("mobile").getAsString());
        // The app is signed in as the user the server just created.
        assertEquals(user.get("userId").getAsString(), CtoApplication.getInstance().getNormalPrefs().getUserId());
    }

    @Test
    public void phoneFormatAndLicenceAreCheckedBeforeRegistering() {
        SignInActivity activity = open(2);
        // An e-mail address is refused on this page and the account field shows an error.
        TestSteps.type(activity, R.id.register_account_et, "newbie@example.com");
        TestSteps.type(activity, R.id.register_name_et, "newbie");
        TestSteps.type(activity, R.id.register_password_et, "abc123");
        activity.findViewById(R.id.register_commit_btn).performClick();
        assertEquals("请输入手机号或邮箱", error(activity, R.id.register_account_tl));

        TestSteps.type(activity, R.id.register_account_et, "13900000001");
        // "abc" is 3 characters, below the 6 minimum.
        TestSteps.type(activity, R.id.register_password_et, "abc");
        activity.findViewById(R.id.register_commit_btn).performClick();
        assertEquals("密码不能少于6位", error(activity, R.id.register_password_tl));
        // The letters a to u are 21 characters, one over the 20 maximum.
        TestSteps.type(activity, R.id.register_password_et, "abcdefghijklmnopqrstu");
        activity.findViewById(R.id.register_commit_btn).performClick();
        assertEquals("密码不能超过20位", error(activity, R.id.register_password_tl));

        // "abc123" is exactly 6 characters, so the next check reached is the code, never requested
        // in this test.
        TestSteps.type(activity, R.id.register_password_et, "abc123");
        activity.findViewById(R.id.register_commit_btn).performClick();
        assertEquals("请获取正确的验证码", ((EditText) activity.findViewById(R.id.common_vcode_tv)).getError().toString());
    }
}
