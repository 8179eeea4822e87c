/*
 * Passes the result of a review submission to the presenter's view. Success calls onSubmitSuccess,
 * and a failure hands the server's message and code to showError.
 */
package com.evvifen.student.course.review;

import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

// 对提交评价的结果进行回调处理
class AppraiseSubmitCallback implements ResponseParser.ResponseCallback {
    final ReviewRequestPresenter presenter;

    AppraiseSubmitCallback(ReviewRequestPresenter reviewRequestPresenter) {
        this.presenter = reviewRequestPresenter;
    }

    @Override
    public void onSuccess(JSONObject result) {
        presenter.view.onSubmitSuccess();
    }

    @Override
    public void onFailure(String err, String errCode) {
        presenter.view.showError(err, errCode);
    }
}
