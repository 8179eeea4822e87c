/*
 * When the activity's dialog is cancelled, dismisses it through the activity and then calls
 * onDialogClosed, the same two steps NegativeButtonListener takes.
 */
package com.evvifen.student.paycenter.paycenter;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final PayCenterActivity activity;

    DialogCancelListener(PayCenterActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dismissDialog(activity.dialog);
        activity.onDialogClosed();
    }
}
