/*
 * Deferred task that opens the picture-choice popup on the detail activity; it is posted once
 * camera and storage permissions are granted.
 */
package com.evvifen.student.personal.detail;

class ShowPickerRunnable implements Runnable {
    final PersonalDetailActivity activity;
    ShowPickerRunnable(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showPicChoice();
    }
}
