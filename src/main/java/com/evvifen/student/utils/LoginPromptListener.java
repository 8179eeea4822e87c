/*
 * Login prompt listener with no result callback: OK opens sign-in through IntentNavigator for the
 * stored activity, and Cancel does nothing.
 */
package com.evvifen.student.utils;

import android.app.Activity;

import com.evvifen.student.views.dialog.ConfirmDialog;

final class LoginPromptListener implements ConfirmDialog.ConfirmDialogListener {

    final Activity activity;

    LoginPromptListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickOKButton() {
        IntentNavigator.startSignIn(activity, 1, false);
    }

    @Override
    public void onClickCancelButton() {
        // should do nothing here
    }
}
