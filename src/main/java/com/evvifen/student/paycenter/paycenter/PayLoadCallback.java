/*
 * Treats any result, null included, as success and opens the pay dialog; on failure it marks the
 * payment failed and toasts the message when there is one.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.foundation.ResultCallbacks;

class PayLoadCallback implements ResultCallbacks.Callback<Object> {
    final PayPresenterImpl presenter;

    PayLoadCallback(PayPresenterImpl presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onResult(Object o) {
        // The returned object is ignored; only the fact of success is used.
        presenter.view.showPayDialog();
    }

    @Override
    public void onFailure(String message, String errorCode) {
        // A null message shows nothing, but showPayFailed is still called.
        if (message!=null){
            presenter.view.showToast(message, false);
        }
        presenter.view.showPayFailed();
    }
}
