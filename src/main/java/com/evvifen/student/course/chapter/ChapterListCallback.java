package com.evvifen.student.course.chapter;

import com.evvifen.student.foundation.Callback;
import com.evvifen.student.utils.net.ResponseHandler;

import org.json.JSONObject;

/**
 * Success JSON goes to the loader for parsing. Failure code and message go straight to the
 * caller's callback.
 */
class ChapterListCallback implements ResponseHandler.ResponseCallback {
    final ChapterLoader loader;
    final Callback callback;

    ChapterListCallback(ChapterLoader chapterLoader, Callback chapterBoxCallback) {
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
