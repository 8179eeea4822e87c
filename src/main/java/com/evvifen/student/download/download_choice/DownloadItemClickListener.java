/*
 * Click handler for one row of the chapter download picker. It decides whether the row may be
 * toggled and, if so, flips its check mark and updates the adapter's selection map, which is keyed
 * by row position.
 */
package com.evvifen.student.download.download_choice;

import android.view.View;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.customitem.DownloadChoiceView;

class DownloadItemClickListener implements View.OnClickListener {

    final DownloadChoiceView itemView;
    final int position;
    final DownloadChoiceAdapter adapter;
    final Chapter chapter;
    final boolean freeChapter;
    final boolean notPublished;

    DownloadItemClickListener(DownloadChoiceAdapter downloadChoiceAdapter,
                              boolean isUnpublished,
                              boolean isFreeChapter,
                              DownloadChoiceView checkItemView,
                              int adapterPosition,
                              Chapter selectedChapter) {
        adapter = downloadChoiceAdapter;
        notPublished = isUnpublished;
        freeChapter = isFreeChapter;
        itemView = checkItemView;
        position = adapterPosition;
        chapter = selectedChapter;
    }

    @Override
    public void onClick(View v) {
        // Order matters: an unpublished chapter shows the not-yet-published toast even if it is
        // free. A free chapter toggles before any purchase check. A paid one toggles only when the
        // adapter allows unpurchased items; otherwise the paid-lesson toast is shown.
        if (notPublished) {
            ToastUtils.showToast(CtoApplication.getInstance(), "该课程还未发布,请耐心等待");
            // 点击 免费小节 or 已购课程
        } else if (freeChapter) {
            toggleCheck();
        } else if (adapter.allowUnpurchased) {
            toggleCheck();
        } else {
            ToastUtils.showToast(CtoApplication.getInstance(), "该课时为付费课时，请购买后操作");
        }
    }

    private void toggleCheck() {
        boolean isChecked = itemView.isChecked();
        itemView.setCheck(!isChecked);
        // Because the map is keyed by position, clicking the same row alternates between adding
        // and removing it; removal goes through removeSelectionAt rather than the map itself.
        if (adapter.selectedChapters.containsKey(position)) {
            adapter.removeSelectionAt(position);
        } else {
            adapter.selectedChapters.put(position, chapter);
        }
        // selectionBuilt is true only when the selected count equals availableCount, e.g. 5
        // selected out of 5 available.
        adapter.selectionBuilt = adapter.selectedChapters.size() == adapter.availableCount;
        adapter.notifySelectionChanged();
    }
}
