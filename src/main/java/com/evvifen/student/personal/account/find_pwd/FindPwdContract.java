/*
 * Ties the recovery presenter to its views. The presenter reads the type, email, phone (extra) and
 * code from the view, and it reports back through showSendResult, onSendSuccess and the
 * business-failure callback.
 */
package com.evvifen.student.personal.account.find_pwd;

import com.evvifen.student.BusinessCallback;

interface FindPwdContract {


    interface FindPwdPresenter {

        void sendVcode();

        void submit();

    }

    interface FindPwdView<T> extends BusinessCallback<T> {
        String VCODE_TYPE = "type_vcode";
        String COMMIT_TYPE = "type_commit";

        String getType();

        void showSendResult(String result);

        String getExtra();

        String getEmail();

        String getVcode();

        void onSendSuccess();
    }

}
