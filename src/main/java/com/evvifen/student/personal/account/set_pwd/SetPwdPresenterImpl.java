/*
 * Sends the password request chosen by the view's mode, reading every input from the view at call
 * time. The outcome is routed back through a new SubmitCallback created on each submit.
 */
package com.evvifen.student.personal.account.set_pwd;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.personal.UserRepository;
import com.evvifen.student.personal.account.set_pwd.SetPwdContract.SetPwdPresenter;
import com.evvifen.student.personal.account.set_pwd.SetPwdContract.SetPwdView;

public class SetPwdPresenterImpl implements SetPwdPresenter {

    /**
     * Package-private so SubmitCallback can report to the view.
     */
    final SetPwdView<Object> view;
    private final ThirdPartyLoginApi accountService;


    public SetPwdPresenterImpl(SetPwdView<Object> setPwdView) {
        this.view = setPwdView;
        accountService = new UserRepository();
    }

    @Override
    public void submit() {
        SubmitCallback callback = new SubmitCallback(this);
        // Reset sends the new password, repeat and secure code. Any other mode sends the logged-in
        // user's name with the current, new and repeat passwords, so the caller must make sure a
        // user is logged in first.
        if (view.getMode() == SetPwdView.resetMode) {
            accountService.resetPassword(view.getNewPwd(), view.getRepeatPwd(), view.getSecureCode(),
                    callback);
        } else {
            accountService.updatePassword(
                    CtoApplication.getInstance().getUserInfo().getUserName(),
                    view.getOriginPwd(), view.getNewPwd(), view.getRepeatPwd(),
                    callback);
        }
    }
}
