/*
 * Forwards every click on the view it is attached to into the activity's loadContent, whichever
 * view that is.
 */
package com.evvifen.student.download.download_choice;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {
    final DownloadTrainActivity activity;

    ActivityClickListener(DownloadTrainActivity downloadTrainActivity) {
        activity = downloadTrainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.loadContent();
    }
}
