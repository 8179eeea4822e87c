/*
 * Click listener that dismisses the snackbar it was given, which in turn calls onDismissed on that
 * snackbar's registered callbacks, such as SnackbarCheckListener.
 */
package com.evvifen.student.paycenter.paycenter;

import android.support.design.widget.Snackbar;
import android.view.View;

class SnackbarDismissListener implements View.OnClickListener {
    final PayCenterActivity activity;
    final Snackbar snackbar;

    SnackbarDismissListener(PayCenterActivity activity, Snackbar snackbar) {
        this.activity=activity;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        // Calls dismiss on the snackbar given to the constructor.
        snackbar.dismiss();
    }
}
