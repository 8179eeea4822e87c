/*
 * Despite its name, this makes the activity's existing effect dialog closable by back press or an
 * outside touch, then shows it.
 */
package com.evvifen.student.foundation.activities;

class EffectDialogDismissTask implements Runnable {
    final BaseCompatActivity activity;

    EffectDialogDismissTask(BaseCompatActivity baseCompatActivity) {
        activity = baseCompatActivity;
    }

    @Override
    public void run() {
        activity.effectDialog.setCancelable(true);
        activity.effectDialog.setCanceledOnTouchOutside(true);
        activity.effectDialog.show();
    }
}
