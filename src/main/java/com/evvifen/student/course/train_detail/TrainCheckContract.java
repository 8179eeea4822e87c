/*
 * Pairs the purchase-check view callbacks with the request side used by TrainCheckActivity and
 * BuyStatusPresenter.
 */
package com.evvifen.student.course.train_detail;

interface TrainCheckContract {
    interface TrainCheckView {
        void onResult(boolean purchased);

        void onFailed(String msg, String code);
    }

    interface BuyStatusRequester {
        void requestBuyStatus(String courseId);
    }
}
