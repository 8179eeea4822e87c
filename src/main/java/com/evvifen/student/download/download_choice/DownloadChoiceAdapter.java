/*
 * Shows a course's chapters as a checkable download list and keeps the chosen ones in
 * selectedChapters, a TreeMap keyed by row position, so iterating it follows list order.
 * setChapters loads the list and counts how many rows can still be picked, after first copying
 * download states from the list given to setOldChapters. buildSelection toggles between selecting
 * every eligible chapter that is not yet downloaded and clearing the selection. bindChapter draws
 * each row's check mark, enabled state and label from the chapter's fields and download state.
 * Selection changes are pushed to the SelectionListener together with the selectionBuilt flag.
 */
package com.evvifen.student.download.download_choice;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.views.customitem.DownloadChoiceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class DownloadChoiceAdapter extends RecyclerView.Adapter<DownloadChoiceAdapter.ViewHolder> {

    private SelectionListener selectionListener;
    /**
     * The adapter's own copy, refilled by setChapters; it starts empty and this class never
     * replaces it.
     */
    private List<Chapter> chapters = new ArrayList<>();
    /**
     * Set by updateAvailableCount to the list size, minus one for each chapter that is
     * unpublished, has isLook other than "0" or has a study code, and minus one more for each
     * chapter whose state is not -1. For example, 4 chapters with one unpublished and one other
     * already downloaded give 2.
     */
    int availableCount = 0;
    /**
     * bindChapter reads each row's check mark from these keys, so the keys must match the current
     * row positions.
     */
    TreeMap<Integer,Chapter> selectedChapters = new TreeMap<>();
    /**
     * allowUnpurchased extends selection and the enabled, unlabelled rows to chapters whose isLook
     * is not "0". While selectionBuilt is true, the next buildSelection clears instead of
     * selecting.
     */
    boolean //是否允许未购买可以选择
            allowUnpurchased,
            //是否构建完成
            selectionBuilt;
    /**
     * restoreState copies states from this list onto new chapters by id, and setOldChapters
     * removes its ids from the selection.
     */
    private List<Chapter> oldChapters;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    @SuppressWarnings("all")
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindChapter(holder,position);
    }

    /**
     * The list is copied, so a null argument just empties the adapter. The count is taken from the
     * caller's list, which holds the same Chapter objects, so the restored states land on the rows
     * that are shown.
     */
    void setChapters(List<Chapter> chapters,boolean allowUnpurchased) {
        this.chapters.clear();
        if (chapters!=null) {
            this.chapters.addAll(chapters);
        }
        this.allowUnpurchased = allowUnpurchased;
        updateAvailableCount(chapters);
        notifyDataSetChanged();
    }

    /**
     * Null or empty input leaves availableCount at its previous value. restoreState runs before
     * the state test, so a chapter that oldChapters marks as queued or downloaded is subtracted as
     * well.
     */
    private void updateAvailableCount(List<Chapter>chapters){
        if (chapters!=null&&chapters.size()>0){
            availableCount = chapters.size();
            for (Chapter chapter : chapters) {
                if (isNotPublished(chapter) || !isNotWatchable(chapter) || isStudyCodeSet(chapter)){
                    availableCount--;
                }
                restoreState(chapter);
                if (chapter.getState()!=-1){
                    availableCount--;
                }
            }
        }
    }

    /**
     * Matches by id, and if several old chapters share an id the last one's state wins. An
     * exception, for example from a null id on an old chapter, is printed and the chapter keeps
     * its own state.
     */
    private void restoreState(Chapter chapter) {
        try {
            if (oldChapters!=null) {
                for (Chapter oldChapter : oldChapters) {
                    if (oldChapter.getId().equals(chapter.getId())) {
                        chapter.setState(oldChapter.getState());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call selects and the next call clears. The listener is notified either way, even
     * after a caught exception. Entries already in the map are overwritten by key rather than
     * cleared first.
     */
    void buildSelection(){
        try {
            if (!selectionBuilt) {
                //选择上边的全选按钮，选择所有未购买或者未出版除外的所有课程
                if (this.chapters != null) {
                    final int size = this.chapters.size();
                    for (int index = 0; index < size; index++) {
                        Chapter chapter = this.chapters.get(index);
                        // Stamps the position, so the selected chapters carry their row index.
                        chapter.setIndexInCoursedetail(index);
                        if (chapter.getState() == -1) {
                            //还没下载
                            final boolean notWatchable = isNotWatchable(chapter);
                            final boolean studyCodeSet = isStudyCodeSet(chapter);
                            // A chapter is picked only if its state is -1, its duration is not "0"
                            // and isStudyCode is not "1". It also needs isLook "0", or
                            // allowUnpurchased set.
                            if (!isNotPublished(chapter) && notWatchable && !studyCodeSet) {
                                //已购买课程
                                selectedChapters.put(index, chapter);
                            }else if (!notWatchable && allowUnpurchased && !isNotPublished(chapter) && !studyCodeSet){
                                //未购买课程
                                selectedChapters.put(index, chapter);
                            }
                        }
                    }
                    notifyDataSetChanged();
                    selectionBuilt = true;
                }
            }else {
                clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifySelectionChanged();
    }

    /**
     * Resets selectionBuilt so that the next buildSelection selects again. The map is created
     * together with the adapter, so the null test does not skip this.
     */
    private void clearSelection() {
        if (selectedChapters!=null){
            selectedChapters.clear();
            selectionBuilt = false;
            notifyDataSetChanged();
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_choice_item,parent,false);
        return new ViewHolder(view);
    }

    /**
     * The position also stamps indexInCoursedetail, as in buildSelection. Numbering is one-based:
     * position 0 with title "Intro" shows "1.Intro".
     */
    public void bindChapter(final ViewHolder holder, int position) {
        try {
            final Chapter chapter = chapters.get(position);
            chapter.setIndexInCoursedetail(position);
            final DownloadChoiceView choiceView = holder.getChoiceView();
            final boolean notPublished = isNotPublished(chapter);
            final boolean notWatchable = isNotWatchable(chapter);

            choiceView.setTitle(String.format("%d.%s",position+1, chapter.getTitle()));
            choiceView.setLength(chapter.getDuration());
            // Each bind creates a new listener carrying this row's flags, view, position and
            // chapter, and it replaces the listener from the row's previous binding.
            choiceView.setOnClickListener(new DownloadItemClickListener(this,notPublished,notWatchable,choiceView,position,chapter));
            choiceView.setCheck(selectedChapters.containsKey(position));

            final int state = chapter.getState();
            // The first matching test wins. Unpublished rows are disabled and labelled 未发布, and
            // study-code rows stay enabled with 未购买. Rows with isLook "0", or any row when
            // allowUnpurchased is set, are enabled with no label, and the rest are enabled with
            // 未购买.
            if (notPublished){
                applyState(false,true,choiceView,state,"未发布");
            }else if (isStudyCodeSet(chapter)){
                applyState(true,true,choiceView,state,"未购买");
            }else if (notWatchable){
                applyState(true,false,choiceView,state,"");
            }else if (allowUnpurchased){
                applyState(true,false,choiceView,state,"");
            }else {
                applyState(true, true, choiceView, state, "未购买");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // state -1: not downloaded yet, 3: downloaded, other known states: in the download queue
    private void applyState(boolean enabled, boolean visible, DownloadChoiceView choiceView, int state, String text) {
        // Only state -1 uses the caller's enabled and visible values, and the listed in-progress
        // and finished states always disable the row. A state outside the listed values leaves the
        // view's enabled state and label as they were.
        switch (state){
            case -1:choiceView.setEnabled(enabled);choiceView.setStateVisible(visible,text);break;
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:case 8:choiceView.setEnabled(false);choiceView.setStateVisible(true,"下载中");break;
            case 3:choiceView.setEnabled(false);choiceView.setStateVisible(true,"已下载");break;
        }
    }

    private boolean isNotWatchable(Chapter chapter) {
        // True when isLook is "0"; buildSelection treats these chapters as selectable without
        // allowUnpurchased.
        return "0".equals(chapter.getIsLook());
    }

    private boolean isStudyCodeSet(Chapter chapter) {
        return "1".equals(chapter.getIsStudyCode());
    }

    private boolean isNotPublished(Chapter chapter) {
        // "Unpublished" here means the duration string equals "0".
        return "0".equals(chapter.getDuration());
    }

    /**
     * Passes the live map rather than a copy, so the listener sees any later changes to it.
     */
    final void notifySelectionChanged() {
        if (selectionListener!=null) {
            selectionListener.onSelectionChanged(selectionBuilt, selectedChapters);
        }
    }

    public int getAvailableCount(){
        return availableCount;
    }

    @Override
    public int getItemCount() {
        return chapters == null?0:chapters.size();
    }

    /**
     * Walks the whole map and compares each unboxed key with position. The method neither redraws
     * rows nor notifies the listener.
     */
    void removeSelectionAt(int position) {
        try {
            final Iterator<Map.Entry<Integer, Chapter>> iterator = selectedChapters.entrySet().iterator();
            while (iterator.hasNext()){
                if (iterator.next().getKey() == position){
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the adapter's own map, so changes made through it alter the selection and the check
     * marks.
     */
    TreeMap<Integer, Chapter> getSelectedChapters() {
        return selectedChapters;
    }

    /**
     * A non-empty list resets selectionBuilt, removes selected entries whose ids appear in it,
     * notifies the listener and recounts with states copied from it. Null or empty input only
     * stores the list and redraws.
     */
    void setOldChapters(List<Chapter> chapters) {
        this.oldChapters = chapters;
        try {
            if (oldChapters!=null&&oldChapters.size()>0){
                selectionBuilt = false;
                //将已经选择的有但在oldChapters中有数据的标记为未选择
                if (selectedChapters.size()>0){
                    for (Chapter chapter : oldChapters) {
                        final Iterator<Map.Entry<Integer, Chapter>> entryIterator = selectedChapters.entrySet().iterator();
                        while (entryIterator.hasNext()){
                            final Chapter chapter1 = entryIterator.next().getValue();
                            if (chapter1.getId().equals(chapter.getId())){
                                entryIterator.remove();
                            }
                        }
                    }
                }
                notifySelectionChanged();
                updateAvailableCount(this.chapters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    interface SelectionListener {
        /**
         * clear receives selectionBuilt: true after buildSelection has selected, and false after
         * it has cleared or after setOldChapters has reset it.
         */
        void onSelectionChanged(boolean clear, TreeMap<Integer, Chapter>selectedChapters);
    }

    void setSelectionBuilt(boolean selectionBuilt) {
        this.selectionBuilt = selectionBuilt;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final DownloadChoiceView choiceView;

        public ViewHolder(View itemView) {
            super(itemView);
            // R.id.choice_download_item in the inflated row must be a DownloadChoiceView, because
            // any other view type fails this cast.
            choiceView = (DownloadChoiceView) itemView.findViewById(R.id.choice_download_item);
        }

        public DownloadChoiceView getChoiceView() {
            return choiceView;
        }

        public void setBackgroundRes(@DrawableRes int background){
            choiceView.setBackgroundResource(background);
        }
    }
}
