/*
 * Click handler that finishes the held WebviewActivity, whichever view was tapped.
 */
package com.evvifen.student.foundation.activities;

import android.view.View;

class WebviewFinishClickListener implements View.OnClickListener {
    final WebviewActivity activity;

    WebviewFinishClickListener(WebviewActivity webviewActivity) {
        activity = webviewActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
