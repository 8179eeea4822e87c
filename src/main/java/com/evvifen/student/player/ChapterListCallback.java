/*
 * Collects one page of chapters for ChapterPlayHelper.updateChapterAt into the helper's shared
 * chapterList and pushes the whole accumulated list to the view. Page 1 restarts the list and
 * later pages append, so the list stays in order only if pages arrive in order.
 */
package com.evvifen.student.player;

import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterBox;
import com.evvifen.student.foundation.ResultCallbacks;

import java.util.ArrayList;

class ChapterListCallback implements ResultCallbacks.TripleIntCallback<ChapterBox> {
    final ChapterPlayHelper helper;
    final int page;

    ChapterListCallback(ChapterPlayHelper helper, int page) {
        this.helper = helper;
        this.page = page;
    }

    @Override
    public void onResult(ChapterBox cChapterBox) {
        // Page 1 is treated as a refresh: clearing first makes a reload replace the entries
        // instead of duplicating them. For example, loading page 1, then 2, then 1 again leaves
        // only page 1's chapters.
        if (page == 1) {
            helper.chapterList.clear();// 刷新
        }
        ArrayList<Chapter> chapters = cChapterBox.getBaseChapter();
        if (chapters != null) {
            helper.chapterList.addAll(chapters);
        }
        helper.view.onGetList(helper.chapterList);
    }

    @Override
    public void onFailure(String errorMessage, String errorCode) {
        // Error code "-3" goes to the business callback instead, and only other failures mark the
        // list load as failed.
        if (!helper.handleBusinessError(errorMessage, errorCode)) { // 有错误且非特定的异常
            helper.view.onListLoadFail();
        }
    }

    @Override
    public void onProgress(int pageSize, int pageNum, int totalPage) {
        helper.view.onPageInfo(pageNum,totalPage);
    }
}
