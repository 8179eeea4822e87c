/*
 * Handles the course play screen's confirm dialog: OK opens the cart for the current course, and
 * Cancel resumes playback.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.dialog.ConfirmDialog;

class PermissionDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final CoursePlayActivity activity;


    PermissionDialogListener(CoursePlayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClickOKButton() {
        // An exception from starting the cart is printed and not rethrown.
        try {
            IntentNavigator.startCart(activity, activity.courseId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickCancelButton() {
        // Playback resumes with both flags false.
        activity.resumePlayback(false, false);
    }
}
