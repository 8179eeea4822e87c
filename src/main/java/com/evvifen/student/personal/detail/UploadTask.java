/*
 * Runs on the shared executor. It asks the handler to show the loading dialog, then uploads the
 * photo at the view's photoUri under the current user id, naming it with the last path segment it
 * was given. The outcome returns through an UploadCallback bound to this task.
 */
package com.evvifen.student.personal.detail;

import com.evvifen.student.CtoApplication;

class UploadTask implements Runnable {
    final PersonalDetailPresenter presenter;
    final String[] pathSegments;
    UploadTask(PersonalDetailPresenter presenter, String[] pathSegments) {
        this.presenter = presenter;
        this.pathSegments = pathSegments;
    }

    @Override
    public void run() {
        presenter.handler.sendMessage(presenter.handler.obtainMessage(
                PersonalDetailPresenter.ResultHandler.MSG_SHOW_LOADING));
        presenter.repository.uploadAvatar(
                CtoApplication.getInstance().getUserIdString(),
                pathSegments[pathSegments.length - 1],
                presenter.view.getPhotoUri(),
                new UploadCallback(this));
    }
}
