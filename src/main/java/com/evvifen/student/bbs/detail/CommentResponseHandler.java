/*
 * Callback for a posted comment: success calls onCommentPosted on the presenter's view, failure
 * forwards the server error code and message to onActionFailed.
 */
package com.evvifen.student.bbs.detail;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;

class CommentResponseHandler implements ResponseParser.ResponseCallback {
    final DetailPresenterImpl presenter;

    CommentResponseHandler(DetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject json) {
        presenter.view.onCommentPosted();
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        presenter.view.onActionFailed(errorCode, errorMessage);
    }
}
