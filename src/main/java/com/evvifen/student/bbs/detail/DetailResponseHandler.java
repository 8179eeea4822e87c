/*
 * Handles the thread detail response. When a detail object is present it is mapped to BBSDetail
 * and sent to onBusinessSuccess. The comments in the same response are then parsed whether or not
 * detail was present, so the first comment page arrives with the thread. Failures go to
 * onBusinessFailed.
 */
package com.evvifen.student.bbs.detail;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class DetailResponseHandler implements ResponseParser.ResponseCallback {
    final DetailPresenterImpl presenter;

    DetailResponseHandler(DetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject json) {
        JSONObject jsonObject = json.optJSONObject("detail");

        if (jsonObject != null) {
            BBSDetail response = new Gson().fromJson(jsonObject.toString(), BBSDetail
                    .class);
            presenter.view.onBusinessSuccess(response);
        }
        presenter.parseComments(json);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        presenter.view.onBusinessFailed(errorCode, errorMessage);
    }
}
