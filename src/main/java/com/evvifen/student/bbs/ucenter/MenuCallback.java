/*
 * Handles the reply to the "user/menu" request: it turns the JSON into a BBSUserInfo and passes
 * it, or a failure, to the presenter's view.
 */
package com.evvifen.student.bbs.ucenter;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class MenuCallback implements ResponseParser.ResponseCallback {
    final UcenterPresenterImpl presenter;

    MenuCallback(UcenterPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            Gson parser = new Gson();
            // The object is turned back into text so that Gson can map it onto BBSUserInfo by
            // field name.
            BBSUserInfo info = parser.fromJson(json.toString(), BBSUserInfo.class);
            presenter.view.onBusinessSuccess(info);
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.onBusinessFailed(null, null);
        }
    }

    @Override
    public void onFailure(String message, String code) {
        presenter.view.onBusinessFailed(message, code);
    }
}
