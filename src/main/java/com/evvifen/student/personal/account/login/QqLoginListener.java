/*
 * Receives the QQ user-info reply and, on completion, hands the raw response to a QqUserInfoTask
 * on the shared thread pool.
 */
package com.evvifen.student.personal.account.login;

import com.evvifen.student.foundation.ThreadPoolHolder;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqLoginListener implements IUiListener {
    final ThirdPartyLoginPresenter loginPresenter;

    QqLoginListener(ThirdPartyLoginPresenter loginPresenter) {
        this.loginPresenter = loginPresenter;
    }

    @Override
    public void onComplete(Object response) {
        ThreadPoolHolder.EXECUTOR.execute(new QqUserInfoTask(this, response));//开启一个新线程进行网络请求
    }

    @Override
    public void onError(UiError uiError) {
        // Errors are only printed and a cancel does nothing, so neither one reports to the view.
        if (uiError != null) {
            System.out.println("uiError.errorDetail = " + uiError.errorDetail);
        }

    }

    @Override
    public void onCancel() {
    }

}
