/*
 * Click listener that cancels the Dialog passed to it, closing it without starting anything on the
 * TrainLiveFragment it also holds.
 */
package com.evvifen.student.course.train_home;

import android.app.Dialog;
import android.view.View;

class TrainLiveCancelListener implements View.OnClickListener {
    final Dialog dialog;
    final TrainLiveFragment fragment;

    TrainLiveCancelListener(TrainLiveFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
