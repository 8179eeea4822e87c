/*
 * Passes the result of a delete-records request to the repository's view. A success calls
 * onDeleteSuccess and a failure calls onDeleteFailed, whatever the response body or error details
 * are.
 */
package com.evvifen.student.personal.learnrecord;

import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class DeleteCallback implements ResponseParser.ResponseCallback {
    final RecordRepository repository;

    DeleteCallback(RecordRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        repository.view.onDeleteSuccess();
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        repository.view.onDeleteFailed();
    }
}
