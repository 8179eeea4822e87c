/*
 * Handles confirmation of deleting the selected rows. When the first selected entry's second value
 * is "-1", it collects the downloading chapters whose ids match the selection and deletes them,
 * then calls the presenter's stopAll. Any exception is printed and a delete-failed toast is shown
 * instead.
 */
package com.evvifen.student.download;

import android.util.Pair;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class DeleteChaptersDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final DownloadFragment fragment;
    final TreeMap selection;

    DeleteChaptersDialogListener(DownloadFragment fragment, TreeMap selection) {
        this.fragment = fragment;
        this.selection = selection;
    }

    @Override
    public void onClickOKButton() {
        try {
            // The raw TreeMap is read as Integer keys mapped to Pair<String, String> values, and
            // only the first entry's second value decides this branch. An empty selection makes
            // firstEntry() null, so the NullPointerException lands in the catch and stopAll is
            // skipped.
            if ("-1".equals(((Pair<String, String>) selection.firstEntry().getValue()).second)) {
                List<Chapter> downloadingChapters = fragment.presenter.getDownloadingChapters();
                ArrayList<Chapter> chaptersToDelete = new ArrayList<Chapter>();
                if (downloadingChapters != null && !downloadingChapters.isEmpty()) {
                    // Example: selection pairs ("12", "-1") and ("15", "-1") with downloading
                    // chapter ids 12 and 20 yield a delete list holding only chapter 12.
                    for (Map.Entry<Integer, Pair<String, String>> selectionEntry : (Set<Map.Entry<Integer, Pair<String, String>>>)
                            selection.entrySet()) {
                        for (Chapter chapter : downloadingChapters) {
                            if (selectionEntry.getValue().first.equals(chapter.getId())) {
                                chaptersToDelete.add(chapter);
                            }
                        }
                    }
                }
                if (!chaptersToDelete.isEmpty()) {
                    fragment.presenter.deleteChapters(chaptersToDelete);
                }
            }
            fragment.presenter.stopAll();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(fragment.getContext(), fragment.getString(R.string.delete_course_faile));
        }
    }

    @Override
    public void onClickCancelButton() {
    }
}
