/*
 * Contracts between the login screens and their presenters. ThirdPartyLogin holds the login entry
 * points plus the activity-result hook. LoginView and BindView are what the presenters read inputs
 * from and report results to through BusinessCallback, and BindPresenter is what the bind screen
 * drives.
 */
package com.evvifen.student.personal.account.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evvifen.student.BusinessCallback;

interface LoginContracts {

    interface ThirdPartyLogin {

        void loginWithWeibo(Activity activity);

        void loginWithQq(Fragment fragment);

        void loginWithAccount();

        void loginWithWeChat();

        void onActivityResult(int requestCode, int resultCode, Intent data);

    }

    interface LoginView<T> extends BusinessCallback<T> {
        /**
         * ThirdPartyLoginPresenter calls this with the local fields from a server reply whose
         * success value is "1".
         */
        void onThirdPartyLogin(String nickName, String imgUrl, String token, String openid, String unionid, int platform);

        String getNickName();

        String getToken();

        String getOpenid();

        String getImageUrl();

        void dismissLoading();

        Activity getHostActivity();
    }

    /**
     * UserInfoBean here is a type variable, not the class, so inside this interface it hides any
     * class of that name.
     */
    interface BindView<UserInfoBean> extends BusinessCallback<UserInfoBean> {
        String getNickName();

        String getUserImg();

        String getToken();

        String getOpenid();

        String getUnionId();

        int getPlatform();


        int getRegisterType();

        String getUsername();

        String getPassword();

        String getTimestamp();

        String getMobile();

        String getCode();

        void onCodeSent();
    }

    interface BindPresenter {
        void onLogin();

        void onBind();

        void sendVerifyCode();
    }
}
