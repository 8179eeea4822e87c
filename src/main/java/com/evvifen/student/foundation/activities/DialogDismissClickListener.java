/*
 * Click handler that cancels the dialog given at construction, not the activity's shared
 * effectDialog.
 */
package com.evvifen.student.foundation.activities;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final BaseCompatActivity activity;
    final Dialog dialog;

    DialogDismissClickListener(BaseCompatActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
