package com.evvifen.student.paycenter.paycenter;

import android.view.View;

/**
 * Confirms the dialog with the input taken from the activity.
 */
class ConfirmClickListener implements View.OnClickListener {
    final DialogShowListener dialogListener;

    ConfirmClickListener(DialogShowListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        // dialogStep is read at click time, so the current value is used.
        dialogListener.activity.onDialogStepClicked(dialogListener.activity.dialogStep);
    }
}
