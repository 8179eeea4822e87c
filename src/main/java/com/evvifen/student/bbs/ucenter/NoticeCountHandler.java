/*
 * Reads the three notice counters from the "user/notice" reply and passes them to a
 * NoticeCountCallback.
 */
package com.evvifen.student.bbs.ucenter;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;

class NoticeCountHandler implements ResponseParser.ResponseCallback {
    final NoticeRepository repository;
    final NoticeRepository.NoticeCountCallback callback;

    NoticeCountHandler(NoticeRepository repository, NoticeRepository.NoticeCountCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // optString returns "" for a missing key, so a reply without "total" still reaches the
            // callback with an empty string.
            String infoTotal = json.optString("total");
            String sendNum = json.optString("sendNum");
            String replyNum = json.optString("replyNum");
            // Arguments go in order: total as unread, sendNum as sign and replyNum as review,
            // which SignCountCallback then checks.
            callback.onCount(infoTotal, sendNum, replyNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request is dropped, so the callback never fires and the view keeps its last state.
     */
    @Override
    public void onFailure(String message, String code) {

    }
}
