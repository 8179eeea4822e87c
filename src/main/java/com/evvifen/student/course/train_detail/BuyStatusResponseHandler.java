/*
 * Parses the purchase-status reply for BuyStatusPresenter and reports to its view. A non-zero
 * "success" code becomes onFailed, while zero becomes onResult with whether "result" equals "1".
 */
package com.evvifen.student.course.train_detail;

import org.json.JSONObject;

import com.evvifen.student.personal.account.AccountToaster;
import com.evvifen.student.utils.net.JsonCallback;

class BuyStatusResponseHandler extends JsonCallback {
    final BuyStatusPresenter presenter;

    BuyStatusResponseHandler(BuyStatusPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String resp) {
        try {
            JSONObject json = new JSONObject(resp);
            // optInt returns 0 when the key is missing or not numeric, so such a reply takes the
            // success path.
            int successCode = json.optInt("success");
            String msg = json.optString("msg");
            if(successCode != 0) {
                // Code -3 also shows msg through AccountToaster, and the view still gets onFailed
                // with "-3".
                if(successCode == -3) {
                    AccountToaster.getInstance().showToast(msg);
                }
                if(this.presenter.view != null) {
                    this.presenter.view.onFailed(msg, String.valueOf(successCode));
                }
            }
            else {
                String result = null;
                if(json.has("result")) {
                    result = json.getString("result");
                }
                if(this.presenter.view != null) {
                    TrainCheckContract.TrainCheckView checkView = this.presenter.view;
                    boolean purchased = false;
                    // A missing result, or any value other than "1", counts as not purchased.
                    if(result != null && "1".equals(result)) {
                        purchased = true;
                    }
                    checkView.onResult(purchased);
                }
            }
        }
        catch(Exception e) {
            // A malformed body is only logged, and the view gets no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String message) {
        // Transport errors reach the view with null msg and code.
        if(this.presenter.view != null) {
            this.presenter.view.onFailed(null, null);
        }
    }
}
