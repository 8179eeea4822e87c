/*
 * Parses the JSON reply to an order query and updates the presenter's view. A "success" status
 * calls showError with the reply's data string, or with null when there is no data. Any other
 * status, a parse error or a transport error puts the view back to pay-waiting and shows a
 * message.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.NetUtils;

import org.json.JSONObject;

class OrderQueryListener extends NetUtils.JsonCallback {
    final PayPresenterImpl presenter;

    OrderQueryListener(PayPresenterImpl presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when status is missing, so that case lands in the catch and is
            // handled like a malformed reply.
            String status = jsonObject.getString("status");
            if ("success".equals(status)) {
                if (jsonObject.has("data"))
                    presenter.view.showError(jsonObject.getString("data"));
                else {
                    presenter.view.showError(null);
                }
            } else {
                // showPayWaiting runs before the toast on every non-success path, so the view is
                // reset whichever message is shown.
                presenter.view.showPayWaiting();
                if (jsonObject.has("message")) {
                    String message = jsonObject.getString("message");
                    presenter.view.showToast(message, false);
                } else {
                    presenter.view.showToast(CtoApplication.getInstance().getString(R.string.faile_try_again_later), false);
                }
            }
        } catch (Exception e) {
            presenter.view.showPayWaiting();
            presenter.view.showToast(CtoApplication.getInstance().getString(R.string.faile_try_again_later), false);
        }
    }

    @Override
    public void onError(int code, String message) {
        presenter.view.showPayWaiting();
        // Transport errors report through onBusinessFailed, with the generic retry string and a
        // null code, instead of a toast.
        presenter.view.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
    }
}
