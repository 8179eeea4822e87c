/*
 * Turns a cancelled dialog into a negative login result: onCancel passes false to the stored
 * callback and does nothing when the callback is null.
 */
package com.evvifen.student.utils;

import android.content.DialogInterface;

final class CancelCallbackListener implements DialogInterface.OnCancelListener {

    final Constant.LoginDialogCallback callback;

    CancelCallbackListener(Constant.LoginDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(callback != null) {
            callback.onLoginResult(false);
        }
    }
}
