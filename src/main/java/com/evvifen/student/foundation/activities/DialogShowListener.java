/*
 * Calls the activity's expand on the stored view once the dialog reports it is shown, so the
 * expansion happens only after the dialog is on screen.
 */
package com.evvifen.student.foundation.activities;

import android.content.DialogInterface;
import android.view.View;

class DialogShowListener implements DialogInterface.OnShowListener {
    final BaseCompatActivity activity;
    final View view;

    DialogShowListener(BaseCompatActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        activity.expand(view);
    }
}
