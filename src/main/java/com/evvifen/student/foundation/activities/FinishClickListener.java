/*
 * Click handler that finishes the activity it was built with.
 */
package com.evvifen.student.foundation.activities;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final BaseCompatActivity activity;

    FinishClickListener(BaseCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
