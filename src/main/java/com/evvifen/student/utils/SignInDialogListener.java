/*
 * Confirm-dialog listener that launches SignInActivity on OK and reports the choice to an optional
 * callback, true after the launch and false on Cancel. The launch path is fixed at construction by
 * useFragment.
 */
package com.evvifen.student.utils;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.views.dialog.ConfirmDialog;

final class SignInDialogListener implements ConfirmDialog.ConfirmDialogListener {

    final FragmentActivity activity;
    final boolean useFragment;
    final Fragment fragment;
    final int requestCode;
    final Constant.LoginDialogCallback callback;

    SignInDialogListener(FragmentActivity activity, boolean useFragment, Fragment fragment, int requestCode, Constant
                         .LoginDialogCallback callback) {
        this.activity = activity;
        this.useFragment = useFragment;
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void onClickOKButton() {
        Intent intent = new Intent(activity, SignInActivity.class);
        // With useFragment the result goes to the given fragment under requestCode; otherwise the
        // activity starts it with request code 33 and the requestCode field is not used.
        if(useFragment) {
            activity.startActivityFromFragment(fragment, intent, requestCode);
        } else {
            activity.startActivityForResult(intent, 33);
        }
        // This is called immediately after starting the activity, so true reflects the user's
        // choice, not a completed sign-in.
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
