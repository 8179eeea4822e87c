package com.evvifen.student.personal.center;

import com.evvifen.student.BusinessCallback;

/**
 * 个人中心逻辑契约
 */

public interface PersonalCenterContract {

    /**
     * T is the payload passed to onBusinessSuccess. PersonalCenterPresenter uses PersonalCenter.
     */
    interface View2<T> extends BusinessCallback<T> {

        /**
         * 签到成功
         */
        void onSignInSuccess();

        /**
         * show message
         * @param msg
         */
        void showSignInMessage(String msg);

        /**
         * show sign in credit and return message
         * @param score
         * @param days
         */
        void showSignCredit(String score, String days);


        /**
         * 设置消费记录可见性
         * @param visible
         */
        void setConsumeCreditVisible(boolean visible);
    }

    /**
     * Every call is async and reports its result through View2.
     */
    interface Presenter{
        void loadPersonalCenter();

        /**
         * 执行签到
         */
        void signIn();

        /**
         * The result decides whether the consume credit entry is shown, through
         * setConsumeCreditVisible.
         */
        void checkSignStatus();
    }

}
