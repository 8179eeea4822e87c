/*
 * Recycler adapter for the favourite course list that also tracks which courses are selected for
 * batch deletion. Rows are CourseViewHolders, and each bind attaches a FavouriteItemListener that
 * sends checkbox changes back into toggleSelection and single-delete taps out to the
 * FavouriteAdapterListener. Edit mode and the selected-id set are shared state: setEditMode(false)
 * empties the set, selectAll fills it from the items, and each change made through toggleSelection
 * reports whether all items are now selected.
 */
package com.evvifen.student.personal.favourite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 收藏课程适配器
 *
 */

class FavouriteAdapter extends AbsRecyclerAdapter<ArrayList<Course>> {

    boolean editMode = false; // 是否为编辑状态
    private boolean hasUnselected = false;//当前是否有未选中
    /**
     * Selected course ids. Being a set, selecting the same id twice keeps one entry. The fragment
     * reads it directly for batch delete.
     */
    private final Set<String> selectedIds = new HashSet<>();
    final FavouriteAdapterListener listener;

    FavouriteAdapter(Context context, FavouriteAdapterListener adapterListener) {
        super(context);
        listener = adapterListener;
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.favourite_course_item_view_ll, parent, false);
        return new CourseViewHolder(view, true);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below dataCount are course rows tagged viewTypeFooter; any later position gets
        // viewTypeLoading, which onCreateViewHolder maps to the footer holder.
        return position < this.dataCount ? this.viewTypeFooter : this.viewTypeLoading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type tags are read in the same sense as getItemViewType; any other type falls back to
        // the base adapter.
        if (viewType == this.viewTypeFooter) {
            return createItemViewHolder(parent);
        } else if (viewType == this.viewTypeLoading) {
            return createFooterViewHolder(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The base class binds first, and course rows are then bound here.
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder.getItemViewType() == viewTypeFooter) {
            bindCourse((CourseViewHolder) viewHolder, position);
        }
    }

    private void bindCourse(CourseViewHolder viewHolder, int position) {

        Course course = this.items.get(position);

        viewHolder.setContext(context);
        // A new listener on each bind ties the recycled holder to this adapter.
        viewHolder.bindCheckableItem(course, position, new FavouriteItemListener(this, viewHolder));

        viewHolder.setCheckMode(editMode);
        bindDateHeader(viewHolder, position, course);

        if (editMode) {
            bindSelection(viewHolder, course);
        } else {
            viewHolder.setCheckMode(false);
        }
    }

    private void bindDateHeader(CourseViewHolder viewHolder, int position, Course course) {
        String datime = course.getDateTime();
        // The first row always shows its date. Later rows show it only when it differs from the
        // previous row's date, so consecutive rows with equal dates share one header.
        if (position == 0) {
            viewHolder.setTimeLabel(true, datime);
        } else {
            viewHolder.setTimeLabel(needsDateHeader(datime, this.items.get(position - 1)), datime);
        }
    }

    private void bindSelection(CourseViewHolder viewHolder, Course course) {
        viewHolder.setChecked(selectedIds.contains(course.getId()));
        viewHolder.setCheckMode(editMode);
    }

    /**
     * A missing or empty date on either side hides the header rather than forcing one.
     */
    private boolean needsDateHeader(String currentDateTime, Course previousCourse) {
        return CommonUtils.isValidString(currentDateTime)
                && CommonUtils.isValidString(previousCourse.getDateTime())
                && !currentDateTime.equals(previousCourse.getDateTime());
    }

    /**
     * 设置是否可编辑
     *
     * @param editable 是否可编辑
     */
    void setEditMode(boolean editable) {
        editMode = editable;
        if (!editable) selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    void selectAll() {
        // Selection is rebuilt from scratch, so items sharing an id collapse to one entry.
        selectedIds.clear();
        for (int i = 0; i < this.items.size(); i++) {
            selectedIds.add(this.items.get(i).getId());
        }
        notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    void deselectAll() {
        if (hasUnselected) return;
        hasUnselected = false;
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除某一项
     *
     * @param position 位置
     */
    void removeItem(int position) {
        // An out-of-range position throws from remove; it is caught and logged, and the list and
        // display are left unchanged.
        try {
            this.items.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改选中项
     *
     * @param selected 是否选中
     * @param id       课程id
     */
    void toggleSelection(boolean selected, String id) {
        if (selected) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
        updateSelectAllState();//这里主要处理全选与部分选中时菜单的状态更新
    }

    private void updateSelectAllState() {
        // Compares counts only. With 3 items and 3 selected ids this reports select-all true;
        // removing one id gives 2 of 3 and false.
        if (selectedIds.size() == items.size()) {
            hasUnselected = false;
            notifySelectAllChanged(true);
        } else {
            hasUnselected = true;
            notifySelectAllChanged(false);
        }
    }

    private void notifySelectAllChanged(boolean selectAll) {
        if (listener != null) listener.onSelectAllChanged(selectAll);
    }

    /**
     * 获取选中项id
     *
     * @return 获取id集合
     */
    Set<String> getSelectedIds() {
        // Returns the field itself, so changes made by the caller change the adapter's selection.
        return selectedIds;
    }

    /**
     * 收藏列表监听器
     */
    interface FavouriteAdapterListener {

        /**
         * 选中状态改变
         *
         * @param selectAll 是否全选
         */
        void onSelectAllChanged(boolean selectAll);

        /**
         * 删除某一项
         *
         * @param id       id
         * @param position 位置
         */
        void requestDelete(String id, int position);
    }
}
