/*
 * Shows chapters in a RecyclerView and tracks which rows are selected in an edit mode. Finished
 * chapters show their file size and a numbered tag, and other chapters show a progress bar.
 * Selection lives in a map from row position to a pair of chapter id and marker string, and
 * allChecked caches whether every row is selected; setEditMode, refresh, toggleSelection and
 * stopDownload all change it. Clicks, long clicks and the pause button use listener objects built
 * with this adapter, and the results go to the DownloadViewCallback set by setViewCallback.
 */
package com.evvifen.student.download;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.views.customitem.DownloadChapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class DownloadChapterAdapter extends RecyclerView.Adapter<DownloadChapterAdapter.ViewHolder>
        implements DownloadPresenter {

    /**
     * setChapters replaces the contents of this list rather than the list itself, so the caller's
     * list object is not kept.
     */
    private final List<Chapter> chapters = new ArrayList<>();

    DownloadPresenter.DownloadViewCallback selectionListener;

    /**
     * True while rows show checkboxes; isDownloading reports this flag.
     */
    boolean checkMode = false;
    private boolean allChecked = false;
    /**
     * Keyed by row position, in ascending order because it is a TreeMap. Each value pairs the
     * chapter id with "-1" when sortMode is null, or with an empty string otherwise.
     */
    private final TreeMap<Integer, Pair<String, String>> checkedItems = new TreeMap<>();
    private String sortMode;

    public DownloadChapterAdapter() {
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    /**
     * A null list just empties the adapter.
     */
    public void setChapters(List<Chapter> chapters) {
        this.chapters.clear();

        if (null != chapters) {
            this.chapters.addAll(chapters);
        }

        notifyDataSetChanged();
    }

    /**
     * Finds the chapter through its equals method, replaces it in place and refreshes only that
     * row, with the chapter as payload. A chapter that is not in the list is ignored.
     */
    void updateChapter(Chapter chapter) {
        try {
            if (chapters == null || chapters.isEmpty()) {
                return;
            }
            int index = chapters.indexOf(chapter);
            if (index != -1) {
                chapters.set(chapters.indexOf(chapter), chapter);
                notifyItemChanged(index, chapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses each chapter id as an integer and returns the first row whose id equals the argument,
     * or -1. An id that does not parse throws; the exception is caught, the search ends, and the
     * result is -1.
     */
    public int findPositionById(int id) {
        int index = -1;
        try {
            for (int i = 0; i < chapters.size(); i++) {
                if (id == Integer.valueOf(chapters.get(i).getId())) {
                    index = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_downloading_item_ll, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, final int position) {
        Chapter chapter = chapters.get(position);
        DownloadChapterView chapterView = holder.getItemView();

        // Reset first because holders are reused; without this a recycled row could keep an
        // earlier check mark.
        chapterView.setCheckItem(false);
        if (checkMode) {
            // Select-all checks every row. Otherwise a row is checked when its position is in the
            // map.
            if (allChecked) {
                chapterView.setCheckItem(true);
            } else {
                chapterView.setCheckItem(checkedItems.containsKey(position));
            }
        }
        int state = chapter.getState();
        try {
            // 3: download finished
            if (state == 3) {
                chapterView.setProgressOfBar(100f);
                long fileLength = chapter.getFileLength();
                String tag;
                // A stored length is shown in megabytes, for example 5242880 bytes gives "5.00M".
                // With no stored length, the size is measured from the save path on disk, and
                // nothing is shown if that path does not exist.
                if (fileLength != 0) {
                    chapterView.setProgressTv(String.format("%.2fM", (fileLength / 1024f / 1024f)));
                    chapterView.setProgressTvVisibility(true);
                } else {
                    String filename = DownloadManager.getSavePath(
                            chapter.getId(), chapter.getFileSavePath());
                    File file = new File(filename);
                    if (file.exists()) {
                        showDownloadedSize(chapterView, file);
                    }
                }
                // With sort mode "1" the tag joins module and index, so module 2 and index 3 give
                // "2-3". Otherwise the index is shown one-based, so 3 gives "4".
                if ("1".equals(sortMode)) {
                    tag = chapter.getModuleIndex() + "-" + chapter.getIndexInCoursedetail();
                } else {
                    tag = String.valueOf(chapter.getIndexInCoursedetail() + 1);
                }
                chapterView.setIndexInList(tag);
            } else {
                chapterView.setProgressTvVisibility(false);

                float percent = 0;
                try {
                    // A total of zero or less leaves percent at 0 and avoids a division by zero;
                    // 512 of 2048 gives 25.
                    if (chapter.getTotalsize() > 0) {
                        percent = chapter.getSize() / (float) chapter.getTotalsize() * 100;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The ratio exceeds 100 when size is larger than total, so it is capped for the
                // bar.
                chapterView.setProgressOfBar(percent > 100 ? 100 : percent);
                // Unfinished rows are numbered by their position in this list, not by the course
                // index used for finished rows.
                chapterView.setIndexInList(String.valueOf(position + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            chapterView.setDownloadState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            chapterView.setCheckBoxVisibility(checkMode);

            String chapterTitle = chapter.getTitle();
            chapterView.setTitleText(chapterTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each bind installs new listeners that carry this row's state and chapter, so a reused
        // view never acts on the chapter it showed before.
        chapterView.setPauseBtnListener(new ChapterActionClickListener(this, state, chapter));
        chapterView.setOnClickListener(new ChapterItemClickListener(this, chapterView, position, chapter, state));
        chapterView.setOnLongClickListener(new ChapterLongClickListener(this, chapter));
    }

    /**
     * Measures the file or folder on disk and shows it in megabytes, in the same format as a
     * stored length.
     */
    private void showDownloadedSize(DownloadChapterView chapterView, File file) throws Exception {
        long fileLength = FileUtils.getFolderSize(file);
        chapterView.setProgressTv(String.format("%.2fM", (fileLength / 1024f / 1024f)));
        chapterView.setProgressTvVisibility(true);
    }

    /**
     * Entering or leaving edit mode always starts with an empty selection.
     */
    @Override
    public void setEditMode(boolean editMode) {
        this.checkMode = editMode;
        allChecked = false;
        checkedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Works as a select-all toggle. When not everything is selected, it turns edit mode on and
     * fills the map with every row; when everything is selected, it clears the selection. Neither
     * branch notifies the callback.
     */
    @Override
    public void refresh() {
        checkMode = true;
        if (!allChecked) {
            if (chapters == null) {
                return;
            }
            int size = chapters.size();
            for (int i = 0; i < size; i++) {
                Chapter chapter = chapters.get(i);
                String chapterId = chapter.getId();
                checkedItems.put(i, Pair.create(chapterId, sortMode == null ? "-1" : ""));
            }
            allChecked = true;
            notifyDataSetChanged();
        } else {
            clearSelection();
        }
    }

    @Override
    public void setViewCallback(DownloadViewCallback viewCallback) {
        this.selectionListener = viewCallback;
    }

    @Override
    public TreeMap<Integer, Pair<String, String>> getSelectedChapters() {
        return checkedItems;
    }

    /**
     * Clears the selection and reports the empty set to the callback without rebinding rows.
     */
    @Override
    public void stopDownload() {
        try {
            checkedItems.clear();
            allChecked = false;
            notifySelectionChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDownloading() {
        return checkMode;
    }

    private void clearSelection() {
        checkedItems.clear();
        allChecked = false;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final DownloadChapterView itemView;
        private final View dividerView;

        public ViewHolder(View v) {
            super(v);
            itemView = (DownloadChapterView) v.findViewById(R.id.my_downloading_item_view);
            dividerView = v.findViewById(R.id.my_downloading_list_divider);
        }

        public DownloadChapterView getItemView() {
            return itemView;
        }

        private View getDividerView() {
            return dividerView;
        }
    }

    /**
     * Hands the chapter id, the row position and the current sort mode to the callback; nothing
     * happens if no callback is set.
     */
    final void onChapterClick(Chapter chapter, int position) {
        if (selectionListener != null) {
            selectionListener.onChapterProgress(chapter.getId(), position, sortMode);
        }
    }

    /**
     * Flips the checkbox drawn on the row and mirrors the change in the map, then recomputes
     * allChecked: 3 of 3 rows selected makes it true, and removing one makes it false.
     */
    final void toggleSelection(DownloadChapterView chapterView, int position, String chapterId) throws Exception {
        chapterView.setCheckItem(!chapterView.isItemChecked());
        if (checkedItems.containsKey(position)) {
            removeSelection(position);
        } else {
            String value = sortMode == null ? "-1" : "";
            checkedItems.put(position, Pair.create(chapterId, value));
        }

        allChecked = checkedItems.size() == chapters.size();
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(allChecked, checkedItems);
        }
    }

    /**
     * Removes the entry whose key equals position; the key is unboxed for the comparison, so equal
     * values match.
     */
    private void removeSelection(int position) {
        try {
            Iterator<Map.Entry<Integer, Pair<String, String>>> iterator = checkedItems.entrySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getKey() == position) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onChapterAction(Chapter chapter, DownloadViewCallback.ChapterAction action) {
        if (selectionListener != null) {
            selectionListener.onChapterAction(chapter, action);
        }
    }

    final void onChapterLongAction(Chapter chapter, DownloadViewCallback.ChapterAction action) {
        if (selectionListener != null) {
            selectionListener.onChapterLongAction(chapter, action);
        }
    }

    public void setSortMode(String sortMode) {
        this.sortMode = sortMode;
    }
}
