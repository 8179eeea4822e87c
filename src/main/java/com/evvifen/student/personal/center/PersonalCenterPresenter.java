/*
 * Connects the personal-center view to two APIs: one loads the center data and performs sign-in,
 * the other fetches the status that decides whether the consume credit entry shows.
 */
package com.evvifen.student.personal.center;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.personal.UserApi;
import com.evvifen.student.personal.UserApiImpl;
import com.evvifen.student.personal.UserRepository;
import com.evvifen.student.utils.Constant;

/**
 * 个人中心数据逻辑
 */

class PersonalCenterPresenter implements PersonalCenterContract.Presenter {

    /**
     * Shared with the callbacks, which use it to deliver results to the UI.
     */
    final PersonalCenterContract.View2<PersonalCenter> view;

    private final ThirdPartyLoginApi personalApi;
    private final UserApi signStatusApi;

    PersonalCenterPresenter(PersonalCenterContract.View2<PersonalCenter> view) {
        this.view = view;
        personalApi = new UserRepository();
        signStatusApi = new UserApiImpl();
    }

    @Override
    public void loadPersonalCenter() {
        // Sends the current user id and device token. The callback caches, parses and delivers the
        // result.
        personalApi.fetchIndex(Constant.getUserId(),
                        CtoApplication.getInstance().getDeviceToken()
                        , new PersonalCenterLoadCallback(this));
    }

    @Override
    public void signIn() {
        personalApi.signIn(Constant.getUserId(), CtoApplication.getInstance().getDeviceToken(),
                        new SignInCallback(this));
    }

    @Override
    public void checkSignStatus() {
        // Each call creates a fresh callback bound to this presenter.
        signStatusApi.fetchOpenStatus(new SignStatusCallback(this));
    }


}
