/*
 * Click handler that cancels the activity's shared effectDialog, whichever view the handler is
 * attached to.
 */
package com.evvifen.student.foundation.activities;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final BaseCompatActivity activity;

    CancelDialogClickListener(BaseCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((BaseCompatActivity) activity).effectDialog.cancel();
    }
}
