/*
 * Presenter shared by both recovery tabs. It pulls input from the view that created it and sends
 * it to the SMS API or the repository. VcodeCallback and CommitCallback then report back to that
 * same view, through the package-visible view field.
 */
package com.evvifen.student.personal.account.find_pwd;

import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.personal.UserRepository;
import com.evvifen.student.personal.account.SmsApi;

public class FindPwdPresenterImpl implements FindPwdContract.FindPwdPresenter {

    private final SmsApi smsApi;
    private final ThirdPartyLoginApi accountApi;
    final FindPwdContract.FindPwdView view;

    public FindPwdPresenterImpl(FindPwdContract.FindPwdView view) {
        this.view = view;
        this.accountApi = new UserRepository();
        this.smsApi = new SmsApi();
    }

    @Override
    public void sendVcode() {
        smsApi.requestVCode(view.getExtra(),
                2, new VcodeCallback(this));
    }

    @Override
    public void submit() {
        // The email tab supplies the type and email, with a null phone and code. The phone tab
        // supplies the type, phone and code, with a null email.
        accountApi.findPassword(view.getType(), view.getEmail(),
                view.getExtra(), view.getVcode(), new CommitCallback(this));
    }
}
