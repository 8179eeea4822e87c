/*
 * Lays out the training list as label rows, an optional highlighted current item and the data
 * rows, in a course-outline or live variant fixed at construction. With a current item the rows
 * run: label, current item, label, then data; without one, a single label comes before the data.
 * getItemViewType, getExtraCount and onBindViewHolder must agree on this layout, because binding
 * subtracts getExtraCount from the position to index items. The loading row is placed last while
 * the base class's footerVisible flag is on.
 */
package com.evvifen.student.course.train_home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;

public class TrainAdapter extends AbsRecyclerAdapter<ArrayList<ITrainItem>> {
    private ITrainItem currentItem;
    private boolean hasCurrent;
    private final boolean isLive;//直播

    public TrainAdapter(Context context, boolean isLive) {
        super(context);
        this.isLive = isLive;
    }

    /**
     * Passing null drops the current block and its following label, which moves every data row up
     * by two positions.
     */
    public void setCurrentItem(ITrainItem currentTrainVideo) {
        this.currentItem = currentTrainVideo;
        this.hasCurrent = this.currentItem != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Here viewTypeItem is the current-item row, while data rows use viewTypeFooter and fall
        // through to createItemViewHolder.
        if (viewType == viewTypeHeader)
            return new TrainLabelVH(LayoutInflater.from(context).inflate(R.layout.train_item_label, parent, false));
        if (viewType == viewTypeItem)
            return new TrainCurrentVH(LayoutInflater.from(context).inflate(R.layout.train_item_current, parent, false));
        if (viewType == viewTypeLoading) {
            if (isLive)
                return createFooterViewHolderWithLayout(parent, R.layout.footer_loading_train_live);
            else
                return createFooterViewHolder(parent);
        }
        return createItemViewHolder(parent);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        if (isLive) {
            return new TrainLiveVH(LayoutInflater.from(context).inflate(R.layout.train_item_live, parent, false));
        } else {
            return new TrainOutlineVH(LayoutInflater.from(context).inflate(R.layout.train_item_outline, parent, false));
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == viewTypeHeader) {
            ((TrainLabelVH) holder).bind(hasCurrent && position == 0 ? (isLive ? R.string.living_soon : R.string.current_learn) : (isLive ? R.string.living_list : R.string.course_outline));
        } else if (viewType == viewTypeItem) {
            ((TrainCurrentVH) holder).bind(isLive ? R.drawable.ic_live_22dp : R.drawable.ic_course_22dp, currentItem.getName(),
                    isLive ? currentItem.getSubStr() : String.format("模块%1$02d  %2$s", currentItem.getIndex(), context.getString(currentItem.isRequired() ? R.string.required : R.string.elective)),
                    isLive ? false : true);
        } else if (viewType == viewTypeFooter) {
            // With a current item and data the extra count is 3, so position 5 binds items[2].
            int index = position - getExtraCount();
            ITrainItem parent = items.get(index);
            if (isLive) {
                ((TrainLiveVH) holder).bind(parent, index);
            } else {
                ((TrainOutlineVH) holder).bind(parent);
            }
        }
    }

    /**
     * Counts the rows before the first data row: two for the current block plus one label when
     * dataCount is above zero. This gives 3 with both, 1 with data only and 2 with a current item
     * only.
     */
    @Override
    public int getExtraCount() {
        //如果当前有头部 + 基础需要增加 headerview的个数
        return (hasCurrent ? 2 : 0) + (dataCount > 0 ? 1 : 0);
    }

    boolean hasCurrent() {
        return hasCurrent;
    }

    @Override
    public int getItemViewType(int position) {
        //头部
        if (position == 0)
            return viewTypeHeader;
        // Position 1 is the current item and position 2 the second label only when a current item
        // exists.
        if (hasCurrent) {
            if (position == 2)
                return viewTypeHeader;
            if (position == 1)
                return viewTypeItem;
        }
        // The loading row takes the last slot while footerVisible is on; every other position is a
        // data row.
        if (footerVisible && position == itemCount - 1)
            return viewTypeLoading;
        return viewTypeFooter;
    }

    public ITrainItem getItem(int position) {
        // Returns null for an empty list or an out-of-range position, including a negative one
        // from subtracting the extra count.
        if (items == null || items.size() == 0 || items.size() - 1 < position || position < 0)
            return null;
        return items.get(position);
    }
}
