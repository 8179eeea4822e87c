/*
 * Callback for deleting a single reply: success calls onPostDeleted on the view, failure forwards
 * the error code and message to onActionFailed.
 */
package com.evvifen.student.bbs.detail;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;

class PostDeleteHandler implements ResponseParser.ResponseCallback {
    final DetailPresenterImpl presenter;

    PostDeleteHandler(DetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject json) {
        presenter.view.onPostDeleted();
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        presenter.view.onActionFailed(errorCode, errorMessage);
    }
}
