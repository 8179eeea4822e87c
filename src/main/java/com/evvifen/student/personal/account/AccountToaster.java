/*
 * Keeps one lazily created shared instance. Its showToast does not show a toast: it passes the
 * message to IntentNavigator.startDeviceLimitDialog with the CtoApplication instance as context,
 * and prints any exception instead of throwing it.
 */
package com.evvifen.student.personal.account;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.IntentNavigator;

public class AccountToaster {

    private AccountToaster() {

    }

    private static AccountToaster instance;

    public static AccountToaster getInstance() {
        if (instance == null) {
            instance = new AccountToaster();
        }
        return instance;
    }

    public void showToast(String message) {
        try {
            IntentNavigator.startDeviceLimitDialog(CtoApplication.getInstance(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
