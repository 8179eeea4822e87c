/*
 * Shows a titled two-button dialog whose text comes from the "message" extra of the launching
 * intent. Both buttons log the user out locally and close the dialog, and confirm also opens
 * sign-in. Logout sends a stop broadcast, exits the Sobot chat and posts DeviceLogoutRunnable 500
 * ms later. Window animations are suppressed for every transition.
 */
package com.evvifen.student.foundation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.IntentNavigator;
import com.sobot.chat.SobotApi;

public class DeviceLimitDialogActivity extends AbsDialogActivity {

    private String message;

    @Override
    protected void onCreate(Bundle state) {
        // Read before super.onCreate so the field is already set if the base class calls
        // getMessage during its own onCreate; a missing extra leaves it null.
        message = getIntent().getStringExtra("message");
        super.onCreate(state);
        overridePendingTransition(-1, -1);
    }

    @Override
    protected CharSequence getCancelText() {
        return getString(R.string.i_known);
    }

    @Override
    protected CharSequence getConfirmText() {
        return getString(R.string.re_login_str);
    }

    @Override
    protected boolean isConfirmVisible() {
        return true;
    }

    @Override
    protected boolean isCancelVisible() {
        return true;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.TIPS);
    }

    @Override
    protected String getMessage() {
        return message;
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    protected void onConfirm() {
        // Logout runs first, then finish, and only then is sign-in started, so the dialog is not
        // left under the sign-in screen.
        logoutAndExit();
        finish();
        IntentNavigator.startSignIn(this, 1, true);
    }

    @Override
    protected void onCancel() {
        logoutAndExit();
        finish();
    }

    private void logoutAndExit() {
        try {
            sendStopBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
            // Local login state is reset here: the login and third-party flags go false, the user
            // id falls back to the device token and the user info is cleared.
            CtoApplication.getInstance().getNormalPrefs().setLogin(false);
            CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", false);
            CtoApplication.getInstance().setUserId(CtoApplication.getInstance().getDeviceToken());
            CtoApplication.getInstance().setUserInfo((UserInfoBean) null);
        }
        SobotApi.exitSobotChat(CtoApplication.getInstance());
        // DeviceLogoutRunnable runs 500 ms later on the main looper: this activity finishes at
        // once, and a task posted on its detached decor view would never run.
        new Handler(Looper.getMainLooper()).postDelayed(new DeviceLogoutRunnable(this), 500);
    }

    /**
     * Failures to send are printed and not rethrown.
     */
    protected void sendStopBroadcast() {
        try {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("action_stop_from_setting");
            sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any arguments are replaced by -1, so every transition this activity requests, including the
     * one in onCreate, gets the same values.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(-1, -1);
    }
}
