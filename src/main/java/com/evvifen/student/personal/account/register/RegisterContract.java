/*
 * Pairs a view that supplies form values and receives outcomes with a presenter that starts
 * registration and code requests.
 */
package com.evvifen.student.personal.account.register;

import com.evvifen.student.BusinessCallback;

public interface RegisterContract {

    interface RegisterView<T> extends BusinessCallback<T> {

        String getAccount();

        String getName();

        String getPassword();

        String getType();

        String getVcode();

        void onVcodeSent();
    }

    interface RegisterPresenter {

        void register();

        void requestVcode();
    }
}
