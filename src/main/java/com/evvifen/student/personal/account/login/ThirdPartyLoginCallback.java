/*
 * Relays the account-login outcome from the user repository to ThirdPartyLoginPresenter's view:
 * the UserInfoBean on success, or the failure message and code as received.
 */
package com.evvifen.student.personal.account.login;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.personal.UserInfoBean;

class ThirdPartyLoginCallback implements ResultCallbacks.Callback<UserInfoBean> {
    final ThirdPartyLoginPresenter presenter;

    ThirdPartyLoginCallback(ThirdPartyLoginPresenter presenter) {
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
