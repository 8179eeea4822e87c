/*
 * Reads the JSON reply to a payment request. A status of "success" opens the pay dialog. Any other
 * status marks the payment failed and toasts the server message, or the generic retry string when
 * there is none. Parse errors and transport errors also end in showPayFailed.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.NetUtils;

import org.json.JSONObject;

class PayStatusListener extends NetUtils.JsonCallback {
    final PayPresenterImpl presenter;

    PayStatusListener(PayPresenterImpl presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing status makes getString throw, which the catch handles like malformed JSON.
            String status = jsonObject.getString("status");
            if ("success".equals(status)) {
                presenter.view.showPayDialog();
            } else {
                presenter.view.showPayFailed();
                if (jsonObject.has("message")) {
                    String message = jsonObject.getString("message");
                    presenter.view.showToast(message, false);
                } else {
                    presenter.view.showToast(CtoApplication.getInstance().getString(R.string.faile_try_again_later), false);
                }
            }
        } catch (Exception e) {
            // A parse failure prints the trace and marks the payment failed but shows no toast.
            e.printStackTrace();
            presenter.view.showPayFailed();
        }
    }

    @Override
    public void onError(int code, String message) {
        presenter.view.showPayFailed();
        // Transport errors add onBusinessFailed with the generic retry string and a null code, on
        // top of showPayFailed.
        presenter.view.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
    }
}
