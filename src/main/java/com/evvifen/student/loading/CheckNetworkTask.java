/*
 * Runs after the post-permission delay and picks the next step: with a network the app key request
 * starts, and without one the activity navigates on directly.
 */
package com.evvifen.student.loading;

import com.evvifen.student.utils.CommonUtils;

class CheckNetworkTask implements Runnable {
    final LoadingActivity activity;

    CheckNetworkTask(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
            activity.startAppInit();
        } else {
            activity.navigateNext();
        }
    }
}
