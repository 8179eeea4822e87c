/*
 * Carries a chapter and its play permission through the play-info request made by loadPlayInfo.
 * Every reply, including null, goes to handlePlayInfo, which treats null as a network error;
 * failures other than "-3" go to showErrorMessage.
 */
package com.evvifen.student.player;

import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.ResultCallbacks;

import org.json.JSONObject;

class PlayInfoCallback implements ResultCallbacks.Callback<JSONObject> {

    final ChapterPlayHelper helper;
    final Chapter chapter;
    final boolean playEnabled;

    PlayInfoCallback(ChapterPlayHelper helper, Chapter chapter, boolean playEnabled) {
        this.helper = helper;
        this.chapter = chapter;
        this.playEnabled = playEnabled;
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        helper.handlePlayInfo(jsonObject, chapter, playEnabled);
    }

    @Override
    public void onFailure(String errorMessage, String errorCode) {
        if (!helper.handleBusinessError(errorMessage, errorCode)) { // 非特定业务错误
            helper.showErrorMessage(errorMessage);
        }
    }
}
