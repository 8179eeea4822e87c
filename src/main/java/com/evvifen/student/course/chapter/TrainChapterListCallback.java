package com.evvifen.student.course.chapter;

import com.evvifen.student.foundation.Callback;
import com.evvifen.student.utils.net.ResponseHandler;

import org.json.JSONObject;

/**
 * Handles train responses exactly like ChapterListCallback: success is parsed by
 * onChapterResponse, and failures pass through unchanged.
 */
class TrainChapterListCallback implements ResponseHandler.ResponseCallback {
    final ChapterLoader loader;
    final Callback callback;

    TrainChapterListCallback(ChapterLoader chapterLoader, Callback chapterBoxCallback) {
        this.loader = chapterLoader;
        this.callback = chapterBoxCallback;
    }

    @Override
    public void onSuccess(JSONObject object) {
        this.loader.onChapterResponse(this.callback, object);
    }

    @Override
    public void onFailure(String code, String message) {
        this.callback.onError(code, message);
    }
}
