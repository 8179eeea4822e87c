/*
 * Forwards the outcome of a delete request to the presenter's view as onDeleteSuccess or
 * onDeleteFailed, ignoring the result string and the error details. Each call checks the view for
 * null first.
 */
package com.evvifen.student.cart;

import com.evvifen.student.foundation.ResultCallbacks;

class CartDeleteCallback implements ResultCallbacks.Callback<String> {
    final CartPresenter presenter;

    CartDeleteCallback(CartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(String t) {
        if (presenter.view != null) {
            presenter.view.onDeleteSuccess();
        }
    }

    @Override
    public void onFailure(String code, String description) {
        if (presenter.view != null) {
            presenter.view.onDeleteFailed();
        }
    }
}
