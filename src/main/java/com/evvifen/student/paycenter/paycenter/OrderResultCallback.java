/*
 * Handles the PayOrder that PayOrderCallback builds for PayPresenterImpl.submitPayment and drives
 * the view: an all-gold payment ends the flow, and otherwise the order's channel picks the alipay
 * or weixin path.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ResultCallbacks;

class OrderResultCallback implements ResultCallbacks.Callback<PayOrder> {

    final PayPresenterImpl presenter;

    OrderResultCallback(PayPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(PayOrder result) {
        if (result != null) {
            // allGold is checked before the channel, so an order paid fully in gold never reaches
            // getResult().
            if ("allGold".equals(result.getGoldPayStatus())) {
                presenter.view.onAllGoldPaid();
            } else {
                String payChannel = result.getResult().getType();
                if ("alipay".equals(payChannel)) {
                    presenter.view.onAlipayOrder(result);
                } else if ("weixin".equals(payChannel)) {
                    // The order is stored on the presenter before the view is told, because
                    // checkWeixinPay reads payOrder and sends nothing while it is null. A channel
                    // other than alipay or weixin leaves the view untouched.
                    presenter.payOrder = result;
                    presenter.view.onWeixinOrder(result);
                }
            }
        } else {
            presenter.view.showToast("订单处理失败", false);
        }
    }

    @Override
    public void onFailure(String error, String URL) {
        // PayOrderCallback sends a null error after a parse failure, or after an unsuccessful
        // reply with no message; a null error falls back to the process_failed string.
        if (error != null) {
            presenter.view.showToast(error, false);
        } else {
            presenter.view.showToast(CtoApplication.getInstance()
                    .getString(R.string.process_failed), false);
        }
    }

}
