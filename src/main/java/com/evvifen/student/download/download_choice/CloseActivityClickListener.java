/*
 * Click handler that closes the download-choice screen by calling finish on the activity it was
 * given at construction.
 */
package com.evvifen.student.download.download_choice;

import android.view.View;

class CloseActivityClickListener implements View.OnClickListener {

    final DownloadChoiceActivity activity;

    CloseActivityClickListener(DownloadChoiceActivity downloadChoiceActivity) {
        activity = downloadChoiceActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
