/*
 * Receives the purchase-state reply requested by ChapterPlayHelper.onPlayRequest and passes a
 * non-null result to handleBuyState, along with the course and user ids captured at construction.
 */
package com.evvifen.student.player;

import com.evvifen.student.foundation.ResultCallbacks;

class BuyStateCallback implements ResultCallbacks.Callback<BuyState> {

    final ChapterPlayHelper helper;
    final String courseId;
    final String userId;

    BuyStateCallback(ChapterPlayHelper helper, String courseId, String userId) {
        this.helper = helper;
        this.courseId = courseId;
        this.userId = userId;
    }

    @Override
    public void onResult(BuyState cBuyState) {
        if (cBuyState != null) {
            helper.handleBuyState(cBuyState, courseId, userId);
        } else {
            // A null result or a failure still ends verification, so the view is not left waiting.
            helper.notifyVerifyFinish();
        }
    }

    @Override
    public void onFailure(String errorMessage, String errorCode) {
        helper.notifyVerifyFinish();
    }
}
