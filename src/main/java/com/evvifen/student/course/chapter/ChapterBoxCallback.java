/*
 * Passes a chapter page result to the view after merging it into the presenter's lists, so the box
 * always carries every chapter loaded so far. Progress only forwards a page total, and failures go
 * straight to the view.
 */
package com.evvifen.student.course.chapter;

import com.evvifen.student.foundation.ResultCallbacks.TripleIntCallback;

import java.util.ArrayList;

class ChapterBoxCallback implements TripleIntCallback<ChapterBox> {
    final ChapterListPresenter presenter;

    ChapterBoxCallback(ChapterListPresenter presenter) {
        this.presenter = presenter;

    }

    @Override
    public void onProgress(int first, int second, int third) {
        // Only the third value is used, as the page total; the first two are ignored.
        presenter.view.setPageTotal(third);
    }

    @Override
    public void onResult(ChapterBox chapterBox) {
        final ArrayList<Chapter> baseChapterList = chapterBox.getBaseChapter();
        final ArrayList<ChapterGroup> chapterGroups = chapterBox.getGroupChapter();
        // 分页加载，只有在加载更多的时候，才需要把BaseChapter添加到集合中
        if (presenter.view.isLoading()) {
            if (baseChapterList != null) {
                presenter.chapters.addAll(baseChapterList);
            }
            if (chapterGroups != null) {
                presenter.chapterGroups.addAll(chapterGroups);
            }
        } else {
            // A fresh load replaces the lists with the box's own, or empty lists when absent.
            presenter.chapters = baseChapterList != null ? baseChapterList : new ArrayList<Chapter>();
            presenter.chapterGroups = chapterGroups != null ? chapterGroups : new ArrayList<ChapterGroup>();
        }
        // Writes the merged lists back so the view gets every chapter so far; e.g. 10 held plus a
        // 10-chapter page gives 20, not just the new page.
        chapterBox.setBaseChapter(presenter.chapters);
        chapterBox.setGroupChapter(presenter.chapterGroups);
        presenter.view.onBusinessSuccess(chapterBox);
    }

    @Override
    public void onFailure(String msg, String resultState) {
        presenter.view.onBusinessFailed(msg, resultState);
    }
}
