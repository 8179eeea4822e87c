/*
 * Handles a login prompt: OK opens sign-in through IntentNavigator and then reports true to the
 * optional callback, while Cancel reports false.
 */
package com.evvifen.student.utils;

import android.app.Activity;

import com.evvifen.student.views.dialog.ConfirmDialog;

final class LoginPromptCallbackListener implements ConfirmDialog.ConfirmDialogListener {

    final Activity activity;
    final Constant.LoginDialogCallback callback;

    LoginPromptCallbackListener(Activity activity, Constant.LoginDialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClickOKButton() {
        IntentNavigator.startSignIn(activity, 1, false);
        // This runs right after the sign-in screen is launched, so true means the user chose to
        // sign in, not that sign-in finished.
        if(callback != null) {
            callback.onLoginResult(true);
        }
    }

    @Override
    public void onClickCancelButton() {
        if(callback != null) {
            callback.onLoginResult(false);
        }
    }
}
