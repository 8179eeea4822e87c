/*
 * Handles one page of the chapter-list response. It reads the two totals, reports them with the
 * requested page, and then parses the chapter list with Gson.
 */
package com.evvifen.student.player;

import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.TripleIntCallback;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.net.ResponseParser.ResponseCallback;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

class ChapterPageCallback implements ResponseCallback {

    final VideoRepository owner;
    final TripleIntCallback callback;
    final int page;

    ChapterPageCallback(VideoRepository owner, TripleIntCallback callback, int page) {
        this.owner = owner;
        this.callback = callback;
        this.page = page;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            // Both totals arrive as strings. A missing key or a non-numeric value throws here,
            // before onProgress runs.
            int upDataCount = Integer.parseInt(data.getString("itemTotal"));
            int nextPage = Integer.parseInt(data.getString("pageTotal"));
            callback.onProgress(page, upDataCount, nextPage);
            String chapterListString = data.getString("chapterList");
            ArrayList<Chapter> chapters = null;
            // An invalid chapterList string leaves chapters null, and onResult receives that null.
            if (CommonUtils.isValidString(chapterListString)) {
                chapters = new Gson()
                    .fromJson(chapterListString,
                        new ChapterListTypeToken(this).getType());
            }
            callback.onResult(chapters);
        } catch (Exception e) {
            callback.onFailure(null, null);
        }
    }

    @Override
    public void onFailure(String failureMessage, String message) {
        callback.onFailure(failureMessage, message);
    }
}
