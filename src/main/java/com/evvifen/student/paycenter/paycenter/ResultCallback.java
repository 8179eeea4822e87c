package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.foundation.ResultCallbacks;

/**
 * Reports the order outcome through onCheckResult.
 */
class ResultCallback implements ResultCallbacks.Callback<Object> {
    final PayPresenterImpl presenter;

    ResultCallback(PayPresenterImpl presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onResult(Object o) {
        presenter.view.onCheckResult(true, null);
    }

    @Override
    public void onFailure(String message, String errorCode) {
        // A failure with a null message never calls onCheckResult.
        if (message!=null){
            presenter.view.onCheckResult(false, message);
        }
    }
}
