/*
 * Passes an OrderInfo result on to the presenter's view: a non-null order goes to
 * onBusinessSuccess, and a null order or a failure ends in showMessage.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.paycenter.checkout.OrderInfo;

class OrderInfoCallback implements ResultCallbacks.Callback<OrderInfo> {
    final  PayPresenterImpl presenter;

    OrderInfoCallback(PayPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(OrderInfo o) {
        // A null result is treated as an error that has neither a message nor a code.
        if (o!=null)
            presenter.view.onBusinessSuccess(o);
        else
        {
            presenter.view.showMessage(null,null);
        }
    }

    @Override
    public void onFailure(String message, String errorCode) {
        // Whether or not message is null, showMessage receives message and errorCode unchanged.
        if (message!=null)
            presenter.view.showMessage(message,errorCode);
        else
        {
            presenter.view.showMessage(null,errorCode);
        }
    }
}
