/*
 * Handles the reply to the "user/sign" check-in request. It updates the view's sign state, and on
 * success it reloads the menu and shows a toast. Parse errors and failed requests only show a
 * toast.
 */
package com.evvifen.student.bbs.ucenter;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class SignCallback implements ResponseParser.ResponseCallback {
    final UcenterPresenterImpl presenter;

    SignCallback(UcenterPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            String isSignSuccess = json.optString("isSignSuccess");
            String signCentToday = json.optString("signCentToday");
            String lastedTimes = json.optString("lastedTimes");
            String coinNum = json.optString("coinNum");

            // Only the exact string "1" counts as success.
            boolean success = "1".equals(isSignSuccess);
            // The first argument is !success. On success the view gets coinNum, otherwise
            // signCentToday: with isSignSuccess "1" and coinNum "5", it receives (false, "5",
            // lastedTimes).
            presenter.view.showSignState(!success, success ? coinNum : signCentToday, lastedTimes);
            if (success) {
                // Reloading the menu refreshes the coin count and the sign button after a
                // check-in.
                presenter.loadMenu();
                CtoApplication.getInstance().showToast(R.string.sign_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CtoApplication.getInstance().showToast(R.string.faile_try_again_later);
        }
    }

    @Override
    public void onFailure(String message, String code) {
        // An empty or null message falls back to the generic "try again later" text.
        if (TextUtils.isEmpty(message)) {
            CtoApplication.getInstance().showToast(R.string.faile_try_again_later);
        } else {
            CtoApplication.getInstance().showToastText(message);
        }
    }
}
