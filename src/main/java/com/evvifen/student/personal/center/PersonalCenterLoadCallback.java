/*
 * Receives the personal-center JSON from the server, saves it under "contentInfo" so the fragment
 * can paint it from cache later, parses it into PersonalCenter and passes it to the view.
 */
package com.evvifen.student.personal.center;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.ResultCallbacks.Callback;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 加载个人中心回调
 */

class PersonalCenterLoadCallback implements Callback<JSONObject> {

    final PersonalCenterPresenter presenter;

    PersonalCenterLoadCallback(PersonalCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(JSONObject data) {
        try {
            // The raw copy is saved before parsing, so the cache holds the response even if
            // parsing fails.
            CtoApplication.getInstance().getConfig().saveString
                            ("contentInfo", data.toString());
            PersonalCenter personalCenter = new Gson()
                            .fromJson(data.toString(), new
                                            LoadInfoTypeToken(this).getType());
            presenter.view.onBusinessSuccess(personalCenter);
            // 更新bbs信息
            CtoApplication.getInstance().getUserInfo()
                            .setBbs(personalCenter.getBbs());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a parse error, reaches the view as a failure with null
            // message and code. That hides the dialog but shows no toast.
            presenter.view.onBusinessFailed(null, null);
        }
    }

    /**
     * 加载信息失败
     *
     * @param msg       错误信息
     * @param errorCode 错误码
     */
    @Override
    public void onFailure(String msg, String errorCode) {
        presenter.view.onBusinessFailed(msg, errorCode);
    }
}
