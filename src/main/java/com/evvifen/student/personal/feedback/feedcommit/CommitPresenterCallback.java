/*
 * Delivers the submission outcome to the commit view. On success it reports success and clears
 * both inputs; on failure it passes the error on. In both cases it re-enables the commit button.
 */
package com.evvifen.student.personal.feedback.feedcommit;

import com.evvifen.student.foundation.ResultCallbacks;

class CommitPresenterCallback implements ResultCallbacks.Callback<Object> {
    final CommitPresenterImpl presenter;

    CommitPresenterCallback(CommitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Object result) {
        presenter.view.onBusinessSuccess(null);
        presenter.view.clearInputs();
        presenter.view.setCommitEnabled(true);
    }

    @Override
    public void onFailure(String msg, String errorCode) {
        presenter.view.onBusinessFailed(msg, errorCode);
        presenter.view.setCommitEnabled(true);
    }
}
