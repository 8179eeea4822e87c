/*
 * Connects the registration view to the backend. register reads every form value from the view at
 * call time and passes a RegisterCallback, and requestVcode passes a VcodeCallback; both callbacks
 * report back to the view.
 */
package com.evvifen.student.personal.account.register;

import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.personal.UserRepository;
import com.evvifen.student.personal.account.SmsApi;

public class RegisterPresenterImpl implements RegisterContract.RegisterPresenter {

    final RegisterContract.RegisterView<Object> view;
    private final ThirdPartyLoginApi userService;
    private final SmsApi accountService;

    public RegisterPresenterImpl(RegisterContract.RegisterView<Object> view) {
        this.view = view;
        this.userService = new UserRepository();
        this.accountService = new SmsApi();
    }


    @Override
    public void register() {
        // The account text fills both of the first two arguments, followed by name, password, code
        // and type.
        userService.register(view.getAccount(),
                view.getAccount(),
                view.getName(),
                view.getPassword(),
                view.getVcode(),
                view.getType(),
                new RegisterCallback(this));
    }

    @Override
    public void requestVcode() {
        final String type = view.getType();
        // Non-mobile types send no request and invoke no callback, so the view hears nothing back.
        if ("mobile".equals(type)) {
            accountService.requestVCode(view.getAccount(), 1, new VcodeCallback(this));
        }
    }
}
