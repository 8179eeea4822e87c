/*
 * Pairs the bind-phone view, which supplies form values and receives onVCodeSent and the
 * BusinessCallback results, with the presenter that submits the bind or requests a code.
 */
package com.evvifen.student.personal.account.bind_phone;

import com.evvifen.student.BusinessCallback;

public interface BindPhoneContract {

    interface BindPhoneView<T> extends BusinessCallback<T> {

        public static final int TYPE_NEW_PHONE = 1;

        public static final int TYPE_CHANGE_PHONE = 2;

        /**
         * Result extra under which the bound new number is returned to the caller.
         */
        public static final String RESULT_PHONE_KEY = "bind_phone_bumber";

        String getOriginPhone();

        String getNewPhone();

        String getBindSource();

        String getVCode();

        void onVCodeSent();

        int getBindType();
    }

    interface BindPhonePresenter {

        void submitBind();

        void requestVCode();
    }
}
