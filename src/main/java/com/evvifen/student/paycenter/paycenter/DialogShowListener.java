/*
 * Once the activity's dialog is shown, gives its positive button a ConfirmClickListener, so a
 * confirm click reports the activity's dialogStep.
 */
package com.evvifen.student.paycenter.paycenter;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final PayCenterActivity activity;

    DialogShowListener(PayCenterActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        try {
            // If getButton or setOnClickListener throws, the trace is printed and the positive
            // button keeps its previous handler.
            activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ConfirmClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
