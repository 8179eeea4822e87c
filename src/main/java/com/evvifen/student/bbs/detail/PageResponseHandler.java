/*
 * Callback for later comment pages: success feeds the response to the presenter's shared comment
 * parsing, failure reports through onPageLoadFailed.
 */
package com.evvifen.student.bbs.detail;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;

class PageResponseHandler implements ResponseParser.ResponseCallback {
    final DetailPresenterImpl presenter;

    PageResponseHandler(DetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject json) {
        presenter.parseComments(json);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        presenter.view.onPageLoadFailed(errorCode, errorMessage);
    }
}
