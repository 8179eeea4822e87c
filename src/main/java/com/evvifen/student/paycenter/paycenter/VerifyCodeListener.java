/*
 * A status of "success" calls showResult(true, null). Any other status calls showResult(false,
 * ...) with the server message, or with the local correct-code prompt when there is none. A parse
 * error calls showPayFailed instead, and a transport error calls onBusinessFailed with nulls.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.NetUtils;

import org.json.JSONObject;

/**
 * Handles the verify-code request response and reports the result through showResult.
 */
class VerifyCodeListener extends NetUtils.JsonCallback {
    final PayPresenterImpl presenter;

    VerifyCodeListener(PayPresenterImpl presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onSuccess(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // A missing status makes getString throw, so it is handled in the catch like malformed
            // JSON.
            String status = jsonObject.getString("status");
            if ("success".equals(status))
                presenter.view.showResult(true, null);
            else {
                if (jsonObject.has("message")) {
                    String info = jsonObject.getString("message");
                    presenter.view.showResult(false, info);
                } else {
                    String message = CtoApplication.getInstance().getString(R.string.notice_get_correct_vcode);
                    presenter.view.showResult(false, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse error showResult is never called; the payment is marked failed instead.
            presenter.view.showPayFailed();
        }
    }

    @Override
    public void onError(int code, String message) {
        // The error code and message are not passed on; the view gets null for both.
        presenter.view.onBusinessFailed(null, null);
    }
}
