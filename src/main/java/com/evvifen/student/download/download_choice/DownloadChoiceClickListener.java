/*
 * Click handler that asks the download-choice activity to load its chapters.
 */
package com.evvifen.student.download.download_choice;

import android.view.View;

class DownloadChoiceClickListener implements View.OnClickListener {

    final DownloadChoiceActivity activity;

    DownloadChoiceClickListener(DownloadChoiceActivity downloadChoiceActivity) {

        activity = downloadChoiceActivity;
    }

    @Override
    public void onClick(View v) {
        // Any exception from loadChapters is printed and swallowed, so a failure does not
        // propagate out of the click callback.
        try {
            activity.loadChapters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
