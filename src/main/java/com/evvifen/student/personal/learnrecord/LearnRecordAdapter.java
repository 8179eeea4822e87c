/*
 * Feeds learning records to a RecyclerView. Each record row is bound through a RecordViewHolder,
 * with a RecordItemCallback that routes the row's clicks back to this adapter. Any position past
 * the last record gets the base class's footer holder. In edit mode the adapter keeps a set of
 * selected SIDs, which row check changes update; after each change it compares the set's size with
 * the item count and tells the listener whether everything is selected. Rows show a date label
 * where their date category differs from the row above. Outside edit mode, a tapped record is
 * turned into a Chapter and opened on the train-check screen or the course-play screen.
 */
package com.evvifen.student.personal.learnrecord;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class LearnRecordAdapter extends AbsRecyclerAdapter<ArrayList<LearnRecord>> {

    final RecordActionListener listener;
    /**
     * RecordItemCallback reads this directly to decide whether a tap toggles the check or opens
     * the chapter. Change it through setEditMode so that the rows rebind.
     */
    boolean editMode = false;
    /** 是否有未选中项 */
    private boolean hasUnselected = false;
    /** 已选中的项ID集合 */
    private final Set<String> selectedIds = new HashSet<>();

    LearnRecordAdapter(Context mContext, RecordActionListener listener) {
        super(mContext);
        this.listener = listener;
    }

    /**
     * 设置编辑模式
     */
    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops every selection, so edit mode starts again with nothing checked.
        if (!editMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 全选所有项
     */
    void selectAll() {
        selectedIds.clear();
        // Selection is keyed by SID, so records that share an SID count once. The listener is not
        // notified from here.
        for (int i = 0; i < items.size(); i++) {
            LearnRecord learnRecord = items.get(i);
            learnRecord.getOrigType();
            selectedIds.add(learnRecord.getSID());
        }
        notifyDataSetChanged();
    }

    void clearSelection() {
        // Clears only when hasUnselected is false, that is, before any selection update or after
        // the last update found every item selected.
        if (hasUnselected) return;
        hasUnselected = false;
        selectedIds.clear();
        notifyDataSetChanged();
    }

    void removeItem(int pos) {
        // An exception such as one from an out-of-range position is caught and printed.
        // selectedIds is not touched either way.
        try{
            items.remove(pos);
            notifyItemRemoved(pos);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected int getExtraCount() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new RecordViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.record_item_layout, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Record rows use the viewTypeFooter constant and the trailing row uses viewTypeLoading
        // (see getItemViewType), so each type is mapped to its holder here before the base class
        // handles the rest.
        if(viewType == viewTypeFooter){
            return createItemViewHolder(parent);
        }

        if(viewType == viewTypeLoading){
            return createFooterViewHolder(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 items, positions 0 to 9 are record rows and position 10 and beyond get the
        // trailing type.
        if(position < items.size()){
            return viewTypeFooter;
        }else{
            return viewTypeLoading;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Base binding runs for every type, and only record rows get the extra binding below.
        super.onBindViewHolder(viewHolder, position);

        if (viewHolder.getItemViewType() == viewTypeFooter) {
            bindRecordItem((RecordViewHolder) viewHolder, position);
        }
    }

    /**
     * 绑定学习记录项视图数据
     */
    private void bindRecordItem(RecordViewHolder holder, int position) {
        LearnRecord learnRecord = items.get(position);
        // A new RecordItemCallback on each bind ties the row's clicks to this adapter and to the
        // current holder.
        holder.bind(learnRecord, position, new RecordItemCallback(this, holder));
        bindDateLabel(position, holder, learnRecord);
        if (editMode) {
            bindSelectionState(holder, learnRecord);
        } else {
            holder.setEditMode(false);
        }
    }

    /**
     * 绑定选中状态（编辑模式下）
     */
    private void bindSelectionState(RecordViewHolder holder, LearnRecord sid) {
        // The checked state is read from selectedIds, so it survives when rows are recycled.
        holder.setChecked(selectedIds.contains(sid.getSID()));
        holder.setEditMode(editMode);
    }

    /**
     * 绑定日期分隔标签逻辑
     */
    private void bindDateLabel(int position, RecordViewHolder holder, LearnRecord learnRecord) {
        String dateCategory = learnRecord.getDateCategory();
        // The first row always shows its label. Later rows show it only when their date category
        // differs from the row above.
        if (position == 0) {
            holder.setDateLabel(true, dateCategory);
        } else {
            if (isDifferentDate(dateCategory, items.get(position - 1))) {
                holder.setDateLabel(true, dateCategory);
            } else {
                holder.setDateLabel(false, dateCategory);
            }
            // When another row follows and the footer is hidden, the divider shows only if the
            // next row has the same date category, so it disappears at the end of a date group. In
            // every other case it stays visible.
            if (itemCount > position + 1 && !footerVisible) {
                holder.setDividerVisible(!isDifferentDate(dateCategory, items.get(position + 1)));
            } else {
                holder.setDividerVisible(true);
            }
        }
    }

    /**
     * 判断日期是否不同
     */
    private boolean isDifferentDate(String currentDate, LearnRecord previousLearnRecord) {
        // Returns false when either date category is not valid per CommonUtils, so a record
        // without a valid date never starts a new group. "Today" against "Yesterday" gives true.
        return CommonUtils.isValidString(currentDate)
                && CommonUtils.isValidString(previousLearnRecord.getDateCategory())
                && !currentDate.equals(previousLearnRecord.getDateCategory());
    }

    /**
     * 打开章节学习页面
     */
    void openChapter(LearnRecord learnRecord) {
        // Rapid repeated taps are ignored, as decided by ToastUtils.isFastClick.
        if(ToastUtils.isFastClick()){
            return;
        }
        Chapter detailChapter = new Chapter();
        // For logged-in users, a stored chapter from DbPresenter with state 3 is used as the base;
        // otherwise a fresh Chapter is used. The fields set below overwrite the base in either
        // case.
        if (Constant.isLogin()) {
            DbPresenter dbPresenter = new DbPresenter();
            Chapter chapter = dbPresenter.getChapter(learnRecord.getChapterId());
            if (chapter != null && chapter.getState() == 3) {
                detailChapter = chapter;
                detailChapter.setDuration(String.valueOf(learnRecord.getTotalTime()));
            }
        }
        detailChapter.setTitle(learnRecord.getChapterName());
        detailChapter.setId(learnRecord.getChapterId());
        detailChapter.setUserId(Constant.getUserId());
        detailChapter.setCourse_id(learnRecord.getCourseId());
        detailChapter.setCourseName(learnRecord.getCourseTitle());
        detailChapter.setImg_url(learnRecord.getImgUrl());
        detailChapter.setLastTime(String.valueOf(learnRecord.getLastTime()));
        detailChapter.setFinishRate(learnRecord.getFinishRate());
        detailChapter.setIsLook("0");
        detailChapter.setDuration(String.valueOf(learnRecord.getTotalTime()));
        String origType = learnRecord.getOrigType();
        // Type "4" goes on as "1", sets the record's own module id to "-1" and sets chapter type
        // "1". Type "1" keeps its value and also sets chapter type "1".
        if ("4".equals(origType)){
            origType = "1";
            learnRecord.setModuleId("-1");
            detailChapter.setType("1");
        }else if ("1".equals(origType)){
            detailChapter.setType("1");
        }
        detailChapter.setOrigType(origType);
        detailChapter.setModuleId(learnRecord.getModuleId());
        try {
            // Origin type "1", including a mapped "4", opens the train-check screen and other
            // types open course play. If that call throws, course play is started instead.
            if ("1".equals(origType)) {
                IntentNavigator.startTrainCheck(context, learnRecord.getCourseId(), detailChapter);
            } else {
                IntentNavigator.startCoursePlayWithRecord(context, learnRecord.getCourseId(),
                        origType, true, detailChapter);
            }
        }catch (Exception e){
            IntentNavigator.startCoursePlayWithRecord(context, learnRecord.getCourseId(),
                    origType, true, detailChapter);
        }
    }

    /**
     * 获取已选中的项ID集合
     */
    Set<String> getSelectedIds() {
        // Returns the live set, so a caller that changes it changes the adapter's selection.
        return selectedIds;
    }

    /**
     * 更新某一项的选中状态并判断全选状态
     */
    void updateSelection(boolean isSelected, String SID) {
        if (isSelected) {
            selectedIds.add(SID);
        } else {
            selectedIds.remove(SID);
        }
        updateSelectAllState();
    }

    /**
     * 根据已选数量判断是否全选并通知监听者
     */
    private void updateSelectAllState() {
        // With 3 of 5 selected this reports false, and with all 5 it reports true. With zero items
        // and zero selected it reports true.
        if (selectedIds.size() == items.size()) {
            hasUnselected = false;
            notifySelectAll(true);
        } else {
            hasUnselected = true;
            notifySelectAll(false);
        }
    }

    /**
     * 通知监听者全选状态变化
     */
    private void notifySelectAll(boolean isAll) {
        if (listener != null) {
            listener.onSelectAllChanged(isAll);
        }
    }

    /**
     * RecordItemCallback calls onChapterClick on a long press outside edit mode, passing the
     * record's SID as the first argument.
     */
    interface RecordActionListener{
        void onChapterClick(String chapterTitle, String chapterId, int position);

        void onSelectAllChanged(boolean isSelectAll);
    }
}
