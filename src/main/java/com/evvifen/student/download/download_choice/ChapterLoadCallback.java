/*
 * Adapts the chapter loader's triple-int callback to the presenter's view callback: progress
 * updates the page total, a result passes the chapter list on, and a failure passes its title and
 * message on.
 */
package com.evvifen.student.download.download_choice;

import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterBox;
import com.evvifen.student.foundation.ResultCallbacks;

import java.util.ArrayList;

class ChapterLoadCallback implements ResultCallbacks.TripleIntCallback<ChapterBox> {
    final DownloadChoicePresenter presenter;

    ChapterLoadCallback(DownloadChoicePresenter downloadChoicePresenter) {
        presenter = downloadChoicePresenter;
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize, int progress) {
        // Only the third argument reaches the view, as the page total; bytesWritten and totalSize
        // are ignored.
        presenter.callback.setPageTotal(progress);
    }

    @Override
    public void onResult(ChapterBox box) {
        // A null box is still reported as success, with a null list, so the view must accept null.
        if (box != null) {
            ArrayList<Chapter> chapters = box.getBaseChapter();
            presenter.callback.onBusinessSuccess(chapters);
        } else {
            presenter.callback.onBusinessSuccess(null);
        }
    }

    @Override
    public void onFailure(String title, String errMsg) {
        presenter.callback.onBusinessFailed(title, errMsg);
    }
}
