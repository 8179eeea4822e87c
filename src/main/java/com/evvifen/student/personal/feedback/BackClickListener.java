/*
 * Closes the feedback screen when its back button is clicked, by finishing the FeedbackActivity it
 * holds.
 */
package com.evvifen.student.personal.feedback;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    BackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
