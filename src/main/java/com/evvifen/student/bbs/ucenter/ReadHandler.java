/*
 * Passes a successful "user/read" reply to the caller's ReadCallback with the notice id that was
 * sent.
 */
package com.evvifen.student.bbs.ucenter;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;

class ReadHandler implements ResponseParser.ResponseCallback {
    final NoticeRepository repository;
    final NoticeRepository.ReadCallback callback;
    final String noticeId;

    ReadHandler(NoticeRepository repository, NoticeRepository.ReadCallback callback, String noticeId) {
        this.repository = repository;
        this.callback = callback;
        this.noticeId = noticeId;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // The callback may be null, and the request is then sent for its effect only.
        if (callback != null) {
            callback.onRead(noticeId);
        }
    }

    /**
     * A failed request is dropped and the callback is not called, so the row keeps its "new" tag.
     */
    @Override
    public void onFailure(String message, String code) {

    }
}
