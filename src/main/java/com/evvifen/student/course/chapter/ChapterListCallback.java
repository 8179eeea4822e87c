/*
 * Passes the chapter list response to ChapterLoader.onChapterResponse on success and hands the
 * failure code and message straight to the caller's callback.
 */
package com.evvifen.student.course.chapter;

import com.evvifen.student.foundation.ResultCallbacks.TripleIntCallback;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

/**
 * The loader does the parsing so course and training lists share one path.
 */
class ChapterListCallback implements ResponseParser.ResponseCallback {
    final ChapterLoader loader;
    final TripleIntCallback callback;

    ChapterListCallback(ChapterLoader chapterLoader, TripleIntCallback chapterBoxCallback) {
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
