/*
 * Snackbar callback that unchecks the given button whenever the snackbar is dismissed, whatever
 * the dismiss event.
 */
package com.evvifen.student.paycenter.paycenter;

import android.support.design.widget.Snackbar;
import android.widget.CompoundButton;

class SnackbarCheckListener extends Snackbar.Callback {
     final PayCenterActivity activity;
     final CompoundButton button;

    SnackbarCheckListener(PayCenterActivity activity, CompoundButton button) {
        this.activity=activity;
        this.button = button;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // super is called first so the base callback's dismissal handling still runs before the
        // button changes.
        super.onDismissed(snackbar, event);
        button.setChecked(false);
    }
}
