/*
 * Declares the presenter side of the download screen and the callback it reports through.
 * setViewCallback registers a DownloadViewCallback, which then receives progress, delete requests,
 * per-chapter pause and start actions, and selection changes.
 */
package com.evvifen.student.download;

import android.util.Pair;

import com.evvifen.student.course.chapter.Chapter;

import java.util.TreeMap;

interface DownloadPresenter {

    void refresh();

    void setViewCallback(DownloadViewCallback callback);

    void setEditMode(boolean flag);

    TreeMap<Integer, Pair<String, String>> getSelectedChapters();

    void stopDownload();

    boolean isDownloading();

    /**
     * DownloadFragmentCallback implements this by forwarding each event to its fragment.
     */
    interface DownloadViewCallback {

        void onChapterProgress(String chapterId, int order, String courseId);

        void onDeleteRequested(String chapterId, String courseId);

        enum ChapterAction {
            PAUSE, START
        }

        void onChapterAction(Chapter chapter, DownloadViewCallback.ChapterAction action);

        void onChapterLongAction(Chapter chapter, DownloadViewCallback.ChapterAction action);

        void onSelectionChanged(boolean isAllSelected, TreeMap<Integer, Pair<String, String>> treeMap);
    }
}
