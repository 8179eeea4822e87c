/*
 * Turns a tap on a chapter's action control into an adapter call, chosen by the integer the
 * listener was built with.
 */
package com.evvifen.student.download;

import android.view.View;

import com.evvifen.student.course.chapter.Chapter;

class ChapterActionClickListener implements View.OnClickListener {
    final DownloadChapterAdapter adapter;
    final int position;
    final Chapter chapter;

    ChapterActionClickListener(DownloadChapterAdapter adapter, int position, Chapter chapter) {
        this.adapter = adapter;
        this.position = position;
        this.chapter = chapter;
    }

    @Override
    public void onClick(View view) {
        // Values 1 and 4 map to PAUSE, and 2, 5, 7 and 8 map to START. Value 0 goes to
        // onChapterLongAction with START rather than onChapterAction, and any other value does
        // nothing.
        if (position == 1 || position == 4) {
            adapter.onChapterAction(chapter, DownloadPresenter.DownloadViewCallback.ChapterAction.PAUSE);
        } else if (position == 5 || position == 7 || position == 8 || position == 2) {
            adapter.onChapterAction(chapter, DownloadPresenter.DownloadViewCallback.ChapterAction.START);
        } else if(position == 0) {
            adapter.onChapterLongAction(chapter, DownloadPresenter.DownloadViewCallback.ChapterAction.START);
        }
    }
}
