/*
 * Turns the server reply to a publish request into calls on the publisher's listener. On success
 * the response body is ignored and null is passed; on failure the error code and message are
 * passed on unchanged.
 */
package com.evvifen.student.bbs.editor;

import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class PublishResponseHandler implements ResponseParser.ResponseCallback{
    final BBSPublisher publisher;

    PublishResponseHandler(BBSPublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        publisher.callback.onBusinessSuccess(null);
    }

    @Override
    public void onFailure(String errCode, String errMsg) {
        publisher.callback.onBusinessFailed(errCode, errMsg);
    }
}
