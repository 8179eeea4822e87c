/*
 * Logs the user out locally in two stages. It wipes the saved info, username and password from
 * encrypted storage, then resets the login flags and the user data held by the application. The
 * steps match DeviceLogoutRunnable.
 */
package com.evvifen.student.foundation.activities;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.UserInfoBean;

class LogoutRunnable implements Runnable {
    final BaseCompatActivity activity;

    LogoutRunnable(BaseCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //这里就把本地保存的信息都清了

        try {
            CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("info", null);
            CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("settingsUsername", null);
            CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("settingsPassword", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This block runs even if the first one failed, because each block catches its own
        // exception. The device token then becomes the user id and the cached user info becomes
        // null.
        try {
            CtoApplication.getInstance().getNormalPrefs().setLogin(false);
            CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", false);
            CtoApplication.getInstance().setUserId(CtoApplication.getInstance().getDeviceToken());
            CtoApplication.getInstance().setUserInfo((UserInfoBean) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
