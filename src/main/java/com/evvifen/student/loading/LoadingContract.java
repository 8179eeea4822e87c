/*
 * Contracts between the loading screen and its presenter: the presenter starts app key, startup-ad
 * and auto-login work, and the views show ads, record home-ad data and navigate.
 */
package com.evvifen.student.loading;

public interface LoadingContract {
    interface LoadingPresenter {
        void requestAppKey();

        void loadStartup(String width, String height);

        void autoLogin();
    }

    interface LoadingView2 {
        void goToMain();
        void showAd(String imageUrl, String adLink, int duration);

        void setHomeAdInfo(boolean exist, String imageUrl, String url);

    }

    interface LoadingViewWithNavigation extends LoadingView2 {

        void navigateNext();

        void reportLaunchTime();
    }
}
