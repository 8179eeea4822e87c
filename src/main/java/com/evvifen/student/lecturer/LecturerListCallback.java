/*
 * Applies lecturer list results to the presenter's shared list and passes progress, success and
 * failure on to the presenter's view callback.
 */
package com.evvifen.student.lecturer;

import com.evvifen.student.foundation.ResultCallbacks;

import java.util.ArrayList;

class LecturerListCallback implements ResultCallbacks.TripleIntCallback<ArrayList<Lecturer>> {
    final LecturerListPresenter presenter;

    LecturerListCallback(LecturerListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProgress(int downloaded, int total, int percent) {
        // The third progress value is the one that reaches setTotalPages.
        presenter.callback.setTotalPages(percent);
    }

    @Override
    public void onResult(ArrayList<Lecturer> lecturers) {
        // Loading more appends a non-null page; a refresh makes the received list the presenter's
        // list itself, and a null refresh clears it.
        if (presenter.callback.isLoadingMore()) {
            if (lecturers != null) {
                presenter.lecturers.addAll(lecturers);
            }
        } else if (lecturers != null) {
            presenter.lecturers = lecturers;
        } else {
            presenter.lecturers.clear();
        }
        // Success is reported even when a load-more page was null, with the list left unchanged.
        presenter.callback.onBusinessSuccess(presenter.lecturers);
    }

    @Override
    public void onFailure(String responseCode, String responseMessage) {
        presenter.callback.onBusinessFailed(responseCode, responseMessage);
    }
}
