/*
 * Pool-thread job for the non-QQ platforms. It posts -2 to hide loading, loads the user through
 * the repository with the platform and SDK arguments, and lets handleJsonResponse turn the reply
 * into a handler message.
 */
package com.evvifen.student.personal.account.login;

import com.evvifen.student.personal.ThirdPartyLoginApi;

import org.json.JSONObject;

class ThirdPartyLoginTask implements Runnable {
    final ThirdPartyLoginPresenter presenter;
    final ThirdPartyLoginApi.PlatformType platform;
    final String[] args;

    ThirdPartyLoginTask(ThirdPartyLoginPresenter presenter, ThirdPartyLoginApi.PlatformType platform, String[] args) {
        this.presenter = presenter;
        this.platform = platform;
        this.args = args;
    }

    @Override
    public void run() {
        try {
            presenter.handler.sendMessage(presenter.handler.obtainMessage(-2));
            JSONObject jsonObject = presenter.accountRepository.loadThirdPartyUser(platform, args);
            presenter.handleJsonResponse(jsonObject);
        } catch (Exception e) {
            // Any failure posts -1 with no data, so the view gets a null message.
            presenter.handler.sendMessage(presenter.handler.obtainMessage(-1));
        }
    }
}
