/*
 * Adapts the network response for the intro request: it parses the JSON into MemberIntro and
 * passes success or failure on to the presenter's view.
 */
package com.evvifen.student.paycenter.member;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 会员信息
 */
class MemberIntroCallback implements ResponseParser.ResponseCallback {
    final MemberPresenterImpl presenter;

    MemberIntroCallback(MemberPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // Any parse failure is reported with null message and code, so the view falls back to
            // its generic message.
            MemberIntro memberIntro = new Gson().fromJson(jsonObject.toString(),MemberIntro.class);
            presenter.view.onBusinessSuccess(memberIntro);
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.onBusinessFailed(null, null);
        }
    }

    @Override
    public void onFailure(String errorString, String errorCode) {
        presenter.view.onBusinessFailed(errorString,errorCode);
    }
}
