/*
 * Builds the third-party registration request from fields the bind view supplies and hands it to
 * the user repository. Results come back through LoginResultCallback, and SMS code requests report
 * through VerifyCodeCallback. onLogin and onBind send the same request, and the view's register
 * type decides which credentials go in.
 */
package com.evvifen.student.personal.account.login;

import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.UserRepository;
import com.evvifen.student.personal.account.SmsApi;
import com.evvifen.student.utils.SecretKeys;

import java.util.TreeMap;

class BindPresenterImpl implements LoginContracts.BindPresenter {
    final LoginContracts.BindView<UserInfoBean> view;
    private final ThirdPartyLoginApi accountRepository = new UserRepository();

    BindPresenterImpl(LoginContracts.BindView<UserInfoBean> view) {
        this.view = view;
    }

    @Override
    public void onLogin() {
        submitBinding();
    }

    @Override
    public void onBind() {
        submitBinding();
    }

    private void submitBinding() {
        // TreeMap hands the parameters to the repository in sorted key order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("nickName", view.getNickName());
        params.put("userImg", view.getUserImg());
        params.put("token", view.getToken());
        params.put("openid", view.getOpenid());
        // Platform extras: WeChat adds an appid from SecretKeys.getSecretA() and QQ adds the
        // view's union id. Other platforms add neither.
        if (view.getPlatform() == ThirdPartyLoginApi.PlatformType.WeChat.code) {
            params.put("appid", SecretKeys.getSecretA());
        }
        if (view.getPlatform() == ThirdPartyLoginApi.PlatformType.QQ.code) {
            params.put("unionid", view.getUnionId());
        }
        params.put("platform", String.valueOf(view.getPlatform()));
        params.put("registerType", String.valueOf(view.getRegisterType()));
        params.put("devices", "android");

        // Register type 1 sends the mobile number and SMS code. Any other value sends username and
        // password, with the same timestamp under both t and time.
        if (view.getRegisterType() == 1) {
            params.put("mobile", view.getMobile());
            params.put("code", view.getCode());
        } else {
            params.put("username", view.getUsername());
            params.put("password", view.getPassword());
            params.put("t", view.getTimestamp());
            params.put("time", view.getTimestamp());
        }
        accountRepository.thirdPartyRegisterWithMap(params, new LoginResultCallback(this));
    }

    @Override
    public void sendVerifyCode() {
        // Uses the view's current mobile number. Success calls the view's onCodeSent, and failure
        // calls onBusinessFailed.
        new SmsApi().requestVCode(view.getMobile(), 1, new VerifyCodeCallback(this));
    }
}
