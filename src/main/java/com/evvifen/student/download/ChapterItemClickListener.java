/*
 * Routes a tap on a chapter row. In the adapter's check mode it toggles that row's selection;
 * otherwise it hands the chapter to onChapterClick.
 */
package com.evvifen.student.download;

import android.view.View;

import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.views.customitem.DownloadChapterView;

class ChapterItemClickListener implements View.OnClickListener {
    final DownloadChapterAdapter adapter;
    /**
     * This is the row view captured at bind time. The view onClick receives is a separate
     * parameter and is not used.
     */
    final DownloadChapterView view;
    final int position;
    final Chapter chapter;
    final int index;

    ChapterItemClickListener(DownloadChapterAdapter adapter, DownloadChapterView view, int position, Chapter chapter, int index) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.chapter = chapter;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (adapter.checkMode) {
            try {
                // toggleSelection gets position and the chapter id, while onChapterClick gets
                // index. Any exception from the toggle is printed and swallowed.
                adapter.toggleSelection(this.view, position, this.chapter.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            adapter.onChapterClick(chapter, index);
        }
    }
}
