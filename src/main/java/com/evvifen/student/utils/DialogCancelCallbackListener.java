/*
 * Reports a cancelled dialog as a refused login: onCancel calls the stored callback with false and
 * skips the call when no callback was given.
 */
package com.evvifen.student.utils;

import android.content.DialogInterface;

final class DialogCancelCallbackListener implements DialogInterface.OnCancelListener {

    final Constant.LoginDialogCallback callback;

    DialogCancelCallbackListener(Constant.LoginDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(callback != null) {
            callback.onLoginResult(false);
        }
    }
}
