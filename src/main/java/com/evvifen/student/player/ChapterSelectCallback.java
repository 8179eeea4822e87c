/*
 * Passes the play-info reply for a selected chapter to ChapterPlayHelper.handlePlayResource
 * together with the chapter id, and ignores a null reply. Failures other than business code "-3"
 * are shown through showErrorMessage.
 */
package com.evvifen.student.player;

import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.ResultCallbacks;

import org.json.JSONObject;

class ChapterSelectCallback implements ResultCallbacks.Callback<JSONObject> {

    final ChapterPlayHelper helper;
    final Chapter chapter;

    ChapterSelectCallback(ChapterPlayHelper helper, Chapter chapter) {
        this.helper = helper;
        this.chapter = chapter;
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            helper.handlePlayResource(jsonObject, chapter.getId());
        }

    }

    @Override
    public void onFailure(String errorMessage, String errorCode) {
        if (!helper.handleBusinessError(errorMessage, errorCode)) {
            helper.showErrorMessage(errorMessage);
        }
    }
}
