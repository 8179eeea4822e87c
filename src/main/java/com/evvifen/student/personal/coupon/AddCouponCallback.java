/*
 * Passes the result of an add-coupon request to the presenter's view: success calls onAddSuccess,
 * and failure passes only the message to onAddFailed, dropping the state code.
 */
package com.evvifen.student.personal.coupon;

import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class AddCouponCallback implements ResponseParser.ResponseCallback {
    final CouponPresenterImpl presenter;

    AddCouponCallback(CouponPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject json) {
        presenter.view.onAddSuccess();
    }

    @Override
    public void onFailure(String msg, String stateCode) {
        presenter.view.onAddFailed(msg);
    }
}
