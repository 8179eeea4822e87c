/*
 * Toolbar listener for the train download screen: back always finishes the activity, while the
 * right-hand text either opens the download screen or finishes, depending on the activity's
 * isFromDetail flag.
 */
package com.evvifen.student.download.download_choice;

import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.CommonToolbar;

class BackPressDialogListener extends CommonToolbar.EmptyToolbarListener {
    final DownloadTrainActivity activity;

    BackPressDialogListener(DownloadTrainActivity downloadTrainActivity) {
        activity = downloadTrainActivity;
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        activity.finish();
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // When the activity was opened from a detail page, go to the download screen instead; the
        // activity is not finished in that branch.
        if (activity.isFromDetail) {
            IntentNavigator.startDownload(
                    activity, true, false, null, null);
        } else {
            activity.finish();
        }
    }
}
