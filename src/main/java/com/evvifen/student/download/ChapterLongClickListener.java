/*
 * On a long press outside check mode, asks the adapter's selection listener to delete the chapter,
 * passing null in the second slot. Returning false leaves the long press reported as unhandled.
 */
package com.evvifen.student.download;

import android.view.View;

import com.evvifen.student.course.chapter.Chapter;

class ChapterLongClickListener implements View.OnLongClickListener {
    final DownloadChapterAdapter adapter;
    final Chapter chapter;

    ChapterLongClickListener(DownloadChapterAdapter adapter, Chapter chapter) {
        this.adapter = adapter;
        this.chapter = chapter;
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.selectionListener != null && !adapter.checkMode) {
            adapter.selectionListener.onDeleteRequested(chapter.getId(), null);
        }
        return false;
    }
}
