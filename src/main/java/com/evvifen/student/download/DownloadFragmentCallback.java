/*
 * Forwards list events to the fragment. Selection changes update the select-all box, progress goes
 * to onDownloadStateChanged, delete requests open a confirm dialog, and pause or start actions
 * reach the fragment's presenter.
 */
package com.evvifen.student.download;

import android.util.Pair;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.views.dialog.ConfirmDialog;

import java.util.TreeMap;

class DownloadFragmentCallback implements DownloadPresenter.DownloadViewCallback {
    final DownloadFragment fragment;

    DownloadFragmentCallback(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(boolean isAllSelected, TreeMap<Integer, Pair<String, String>> treeMap) {
        fragment.editCheck.setChecked(isAllSelected);
    }

    @Override
    public void onChapterProgress(String chapterId, int order, String courseId) {
        fragment.onDownloadStateChanged(chapterId, order, courseId);
    }

    @Override
    public void onDeleteRequested(String chapterId, String courseId) {
        // The ids are passed to the listener in the order chapterId, courseId, filling its
        // courseId and chapterId fields in that order.
        ConfirmDialog.ConfirmDialogListener listener = new DeleteChapterDialogListener(this, chapterId, courseId);
        // view mode 1 lists courses
        new ConfirmDialog(fragment.getActivity(), fragment.getString(R.string.confirm),
                fragment.getString(this.fragment.viewMode == 1 ? R.string.notice_delete_downloaded_course : R.string.sure_delete_cahpter),
                fragment.getString(R.string.ok), fragment.getString(R.string.not), listener)
                .show();
    }

    @Override
    public void onChapterAction(Chapter chapter, ChapterAction action) {
        switch (action) {
            case PAUSE:
                fragment.presenter.pauseChapter(chapter.getId());
                break;
            case START:
                // START resumes only when checkStorageAvailable returns false for this chapter; a
                // true result skips the resume.
                if (!fragment.checkStorageAvailable(chapter)) {
                    fragment.presenter.resumeChapter(chapter.getId());
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onChapterLongAction(Chapter chapter, ChapterAction action) {
        // checkStorageAvailable runs first, for any action. cancelChapter follows only when it
        // returns false and the action is START.
        if (!fragment.checkStorageAvailable(chapter) && action == ChapterAction.START) {
            fragment.presenter.cancelChapter(chapter.getId());
        }
    }

}
