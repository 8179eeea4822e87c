/*
 * Routes a click to the activity's onBackPressed, so overrides such as web history navigation
 * still apply.
 */
package com.evvifen.student.foundation.activities;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final BaseCompatActivity activity;

    BackButtonListener(BaseCompatActivity baseCompatActivity) {
        activity = baseCompatActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
