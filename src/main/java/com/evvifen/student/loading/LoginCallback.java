/*
 * Login callback for auto-login: on failure it falls back to the cached user with the same
 * credentials, and a successful result does nothing here.
 */
package com.evvifen.student.loading;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.personal.UserInfoBean;

class LoginCallback implements ResultCallbacks.Callback<UserInfoBean> {
    final String username;
    final String password;
    final LoadingPresenterImpl presenter;

    LoginCallback(LoadingPresenterImpl presenter, String username, String password) {
        this.presenter = presenter;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onFailure(String responseCode, String responseMessage) {
        // These are the credentials after the cipher step in autoLogin.
        presenter.loadCachedUser(username, password);
    }

    @Override
    public void onResult(UserInfoBean entity) {
    }
}
