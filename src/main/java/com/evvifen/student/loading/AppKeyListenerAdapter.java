/*
 * Continues the loading screen once the app key request ends: a success also reports the launch
 * time, and both outcomes call navigateNext.
 */
package com.evvifen.student.loading;

class AppKeyListenerAdapter implements AppKeyRequester.AppKeyListener {
    final LoadingPresenterImpl presenter;

    AppKeyListenerAdapter(LoadingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAppKeyReceived() {
        // A failure while reporting is only logged, so navigation still happens.
        try {
            presenter.activityView.reportLaunchTime();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        presenter.activityView.navigateNext();
    }

    @Override
    public void onAppKeyFailed() {
        presenter.activityView.navigateNext();
    }
}
