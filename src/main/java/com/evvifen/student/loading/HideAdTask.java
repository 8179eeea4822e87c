/*
 * Runs when the ad timer ends and sends the activity to the main screen.
 */
package com.evvifen.student.loading;

class HideAdTask implements Runnable {
    final LoadingActivity activity;

    HideAdTask(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.goToMain();
    }
}
