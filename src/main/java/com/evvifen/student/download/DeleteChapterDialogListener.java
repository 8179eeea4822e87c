/*
 * Runs the delete confirmed in a dialog. In view mode 1 it calls cancelCourse with both ids.
 * Otherwise it pauses the first id if ChapterDownloadCache holds it, then clears that id's cache.
 * Cancel does nothing.
 */
package com.evvifen.student.download;

import com.evvifen.student.views.dialog.ConfirmDialog;

class DeleteChapterDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final DownloadFragmentCallback fragmentCallback;
    final String courseId;
    final String chapterId;

    DeleteChapterDialogListener(DownloadFragmentCallback fragmentCallback, String courseId, String chapterId) {
        this.fragmentCallback = fragmentCallback;
        this.courseId = courseId;
        this.chapterId = chapterId;
    }

    @Override
    public void onClickOKButton() {
        if (fragmentCallback.fragment.viewMode == 1) {
            fragmentCallback.fragment.presenter.cancelCourse(courseId, chapterId);
        } else {
            // containsChapter parses the id as an int, so a non-numeric id throws here, before
            // clearChapterCacheById runs.
            if (ChapterDownloadCache.getInstance().containsChapter(courseId)) {
                fragmentCallback.fragment.presenter.pauseChapter(courseId);
            }
            fragmentCallback.fragment.presenter.clearChapterCacheById(courseId);
        }
    }

    @Override
    public void onClickCancelButton() {
    }
}
