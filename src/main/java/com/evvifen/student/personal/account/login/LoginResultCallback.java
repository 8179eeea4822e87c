/*
 * Relays the outcome of the third-party register request from BindPresenterImpl to its view: the
 * UserInfoBean on success, or the failure message and code unchanged.
 */
package com.evvifen.student.personal.account.login;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.personal.UserInfoBean;

class LoginResultCallback implements ResultCallbacks.Callback<UserInfoBean> {

    final BindPresenterImpl presenter;

    LoginResultCallback(BindPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(UserInfoBean result) {
        presenter.view.onBusinessSuccess(result);
    }

    @Override
    public void onFailure(String msg, String code) {
        presenter.view.onBusinessFailed(msg, code);
    }
}
