/*
 * Delivers batch-create outcomes to the view. A created order goes to onOrderCreated. Every
 * failure, including the server "msg" case, goes to showOrderError rather than onBusinessFailed.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.foundation.ResultCallbacks;

class OrderInfoCallback implements ResultCallbacks.Callback<OrderInfo>{
    final CheckoutPresenterImpl presenter;

    OrderInfoCallback(CheckoutPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(OrderInfo result) {
        presenter.view.onOrderCreated(result);
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        presenter.view.showOrderError(errorCode, errorMsg);
    }
}
