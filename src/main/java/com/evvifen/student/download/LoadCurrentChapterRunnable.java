/*
 * Reloads the course list and picks the current chapter on the executor, posting MSG_LOAD_START
 * once the courses are ready and MSG_LOAD_CHAPTER once currentChapter is set. The chapter comes
 * from the database unless ChapterDownloadCache reports a completed chapter, in which case that
 * cached one is used.
 */
package com.evvifen.student.download;

import android.os.Bundle;
import android.os.Message;

import com.evvifen.student.course.chapter.Chapter;

/**
 * load current chapter
 */
class LoadCurrentChapterRunnable implements Runnable {
    final CallbackHelper presenter;

    /**
     * constructor
     */
    LoadCurrentChapterRunnable(CallbackHelper CallbackHelper) {
        this.presenter = CallbackHelper;
    }


    @Override
    public void run() {
        try {
            this.presenter.reloadCourseList();
            // The courses are shown before the chapter lookup, so a later failure still leaves the
            // course list displayed.
            this.presenter.handler.sendMessage(this.presenter.handler
                    .obtainMessage(CallbackHelper.DownloadHandler.MSG_LOAD_START));
            if (ChapterDownloadCache.getInstance().hasCompletedChapter() == false) {
                this.presenter.loadCurrentChapter();
            } else {
                Chapter chapter = ChapterDownloadCache.getInstance()
                        .findCompletedChapter();
                if (chapter == null) {
                    // A cache that reports a completed chapter but returns none ends the run
                    // without MSG_LOAD_CHAPTER, keeping the previous currentChapter.
                    return;
                }
                this.presenter.currentChapter = chapter;
            }
            // send message
            if (null != this.presenter.handler) {
                Message message = this.presenter.handler.obtainMessage(
                        CallbackHelper.DownloadHandler.MSG_LOAD_CHAPTER);
                // The bundle is empty; the handler reads currentChapter from the presenter.
                Bundle bundle = new Bundle();
                message.setData(bundle);
                this.presenter.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
