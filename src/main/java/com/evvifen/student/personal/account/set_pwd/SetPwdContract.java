/*
 * Defines the view and presenter roles for the password screen. The view also receives results as
 * a BusinessCallback, and its constants are intent keys and mode values, with defaultMode equal to
 * resetMode.
 */
package com.evvifen.student.personal.account.set_pwd;

import com.evvifen.student.BusinessCallback;

public interface SetPwdContract {

    interface SetPwdView<T> extends BusinessCallback<T> {
        int defaultMode = 1;
        String resultKey = "RESULT_KEY";
        String startTagKey = "start_tag";
        String secureCodeKey = "secure_code";
        int resetMode = 1, changeMode = 2;

        int getMode();

        String getOriginPwd();

        String getNewPwd();

        String getRepeatPwd();

        String getSecureCode();
    }

    interface SetPwdPresenter {
        void submit();
    }
}
