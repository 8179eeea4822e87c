/*
 * Dialog button listener that dismisses the activity's dialog and calls onDialogClosed, only for
 * the negative button.
 */
package com.evvifen.student.paycenter.paycenter;

import android.content.DialogInterface;

 class NegativeButtonListener implements DialogInterface.OnClickListener {
    final PayCenterActivity activity;

    NegativeButtonListener(PayCenterActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -2 is DialogInterface.BUTTON_NEGATIVE; positive and neutral clicks do nothing here.
        if (which == -2) {
            activity.dismissDialog(activity.dialog);
            activity.onDialogClosed();
        }
    }
}
