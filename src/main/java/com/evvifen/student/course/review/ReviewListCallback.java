/*
 * Sends a successful review-list response to the presenter for parsing and display. A failed
 * request is reported to the view as a business failure with the server's message and code.
 */
package com.evvifen.student.course.review;

import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

// 对加载评论的结果进行回调处理
class ReviewListCallback implements ResponseParser.ResponseCallback {
    final ReviewRequestPresenter presenter;

    ReviewListCallback(ReviewRequestPresenter reviewRequestPresenter) {
        this.presenter = reviewRequestPresenter;
    }

    @Override
    public void onSuccess(JSONObject result) {
        presenter.handleReviewData(result);
    }

    @Override
    public void onFailure(String err, String errCode) {
        presenter.view.onBusinessFailed(err, errCode);
    }
}
