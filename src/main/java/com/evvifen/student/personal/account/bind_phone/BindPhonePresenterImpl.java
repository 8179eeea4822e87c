/*
 * Turns the view's form values into requests. submitBind sends the original phone, the new phone,
 * the CtoApplication user id string and the code to UserRepository.bindMobile. requestVCode asks
 * SmsApi to send a code to the new phone with type 1, which SmsApi sends as checkMobile.
 * BindCallback and SendCodeCallback read the package-visible view to report back.
 */
package com.evvifen.student.personal.account.bind_phone;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.personal.UserRepository;
import com.evvifen.student.personal.account.SmsApi;

class BindPhonePresenterImpl implements BindPhoneContract.BindPhonePresenter {

    final BindPhoneContract.BindPhoneView<String> view;

    private final ThirdPartyLoginApi userService;

    private final SmsApi vcodeRequester;

    BindPhonePresenterImpl(BindPhoneContract.BindPhoneView<String> view) {
        this.view = view;
        userService = new UserRepository();
        vcodeRequester = new SmsApi();
    }

    @Override
    public void submitBind() {
        userService.bindMobile(view.getOriginPhone(),
                view.getNewPhone(), CtoApplication.getInstance().getUserIdString(), view.getVCode(),
                new BindCallback(this));
    }

    @Override
    public void requestVCode() {
        vcodeRequester.requestVCode(view.getNewPhone(), 1,
                new SendCodeCallback(this));
    }


}
