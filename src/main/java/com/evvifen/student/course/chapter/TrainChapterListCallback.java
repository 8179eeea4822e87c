/*
 * Forwards training chapter list responses to ChapterLoader.onChapterResponse and passes failures
 * to the caller's callback unchanged.
 */
package com.evvifen.student.course.chapter;

import com.evvifen.student.foundation.ResultCallbacks.TripleIntCallback;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

/**
 * Works the same as ChapterListCallback, so both list types share one parse path.
 */
class TrainChapterListCallback implements ResponseParser.ResponseCallback {
    final ChapterLoader loader;
    final TripleIntCallback callback;

    TrainChapterListCallback(ChapterLoader chapterLoader, TripleIntCallback chapterBoxCallback) {
        this.loader = chapterLoader;
        this.callback = chapterBoxCallback;
    }

    @Override
    public void onSuccess(JSONObject object) {
        this.loader.onChapterResponse(this.callback, object);
    }

    @Override
    public void onFailure(String code, String message) {
        this.callback.onFailure(code, message);
    }
}
