/*
 * Decides whether the consume credit entry is visible, combining the server status string with the
 * logged-in user's isLec flag.
 */
package com.evvifen.student.personal.center;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.ResultCallbacks.Callback;
import com.evvifen.student.utils.Constant;

/**
 * 消费记录入口可见性获取回调
 */


class SignStatusCallback implements Callback<String> {
    final PersonalCenterPresenter presenter;

    SignStatusCallback(PersonalCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(String data) {
        // Stays null when logged out or when reading user info throws, and null counts as not "1".
        String creditExpired = null;
        try {
            if (Constant.isLogin()) {
                // 值为1时不显示
                creditExpired = CtoApplication
                                .getInstance().getUserInfo()
                                .getIsLec();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result changes nothing. "0" always hides the entry. Otherwise a logged-in user
        // with isLec "1" sees it hidden, and any other isLec value, or being logged out, shows it.
        if (data != null) {
            if ("0".equals(data)) {
                presenter.view.setConsumeCreditVisible(false);
            } else if (Constant.isLogin()) {
                presenter.view.setConsumeCreditVisible
                                (!"1".equals(creditExpired));
            } else {
                presenter.view.setConsumeCreditVisible(true);
            }
        }
    }

    /**
     * 获取结果失败
     *
     * @param msg       错误信息
     * @param errorCode 错误码
     */
    @Override
    public void onFailure(String msg, String errorCode) {
        presenter.view.onBusinessFailed(msg, errorCode);
    }
}
