/*
 * Maps the delete result onto the view: a result, including null, means success, and a failure
 * means failed, with the message and code dropped.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.foundation.ResultCallbacks;

class FavouriteDeleteCallback implements ResultCallbacks.Callback {
    final FavouritePresenterImpl presenter;

    FavouriteDeleteCallback(FavouritePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Object result) {
        presenter.view.onDeleteSuccess();
    }

    @Override
    public void onFailure(String showErroInfo, String errorCode) {
        presenter.view.onDeleteFailed();
    }
}
