/*
 * Adapts the detail lines of one multi-line order to a nested list. When there are more than three
 * lines, it shows the first three plus an arrow row while collapsed, and the rest once expanded.
 * The expanded flag is read from and written to a SparseBooleanArray shared with the outer list
 * and keyed by the order's outer position, so the state survives rebinding. Expansion requests go
 * through isExpandable, the ArrowListener callback, which asks DetailAdapterListener for approval.
 * It then either inserts or removes the rows after index 3, or requests the missing lines, which
 * arrive later through updateDetails.
 */
package com.evvifen.student.paycenter.order_list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.foundation.ArrowViewHolder;
import com.evvifen.student.views.customitem.OrderItemView;

import java.util.ArrayList;

/**
 * 订单明细适配器
 */
class DetailAdapter extends AbsRecyclerAdapter<ArrayList<OrderItem.DetailEntity>> implements ArrowViewHolder.ArrowListener {
    public static final String TAG = "OrderExpandAdapter";

    /**
     * View type for the arrow row; every other row uses the base class's viewTypeFooter type and
     * shows one detail line.
     */
    private static final int ARROW_VIEW_TYPE = 4;
    private final OrderItemView.OrderItemListener itemListener;
    private final DetailAdapterListener expandListener;
    private SparseBooleanArray expandedStates;
    private int listPosition = -1;
    /**
     * Number of lines the order has in total; compared with items.size() to tell whether every
     * line has been loaded.
     */
    private int detailTotal;
    private int rowCount;
    private int arrowCount;
    private String tradeNumber;
    private boolean expanded;
    private int stateIndex;
    private ArrowViewHolder arrowHolder;

    DetailAdapter(Context context, OrderItemView.OrderItemListener itemListener, DetailAdapterListener expandListener) {
        super(context);
        this.itemListener = itemListener;
        this.expandListener = expandListener;
    }

    /**
     * expandIndex is the order's position in the outer list; saveStates is kept by reference, so
     * later puts also change the caller's map.
     */
    public void bindItems(ArrayList<OrderItem.DetailEntity> detailList, int expandIndex, SparseBooleanArray saveStates) {
        stateIndex = expandIndex;
        expandedStates = saveStates;
        expanded = expandedStates.get(expandIndex, false);
        super.loadItems(detailList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == viewTypeFooter) {
            holder = createItemViewHolder(parent);
        } else if (viewType == ARROW_VIEW_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.arrow_label_layout, parent, false);
            arrowHolder = new ArrowViewHolder(view, this);
            holder = arrowHolder;
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_view, parent, false);
        return new OrderItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == viewTypeFooter) {
            OrderItemViewHolder itemViewHolder = (OrderItemViewHolder) holder;
            boolean header = position == 0;
            itemViewHolder.bind(items.get(position), header, itemListener, true);
            itemViewHolder.resetState();
        } else if (holder.getItemViewType() == ARROW_VIEW_TYPE) {
            ((ArrowViewHolder) holder).setArrowRotation(expandedStates, stateIndex);
        }
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on rowCount and arrowCount from the last getItemCount call; the arrow is the
        // final row whenever the order has more than three lines.
        return arrowCount > 0 && position == rowCount - 1 ? ARROW_VIEW_TYPE : viewTypeFooter;
    }

    @Override
    public int getItemCount() {
        // Example: detailTotal 5 with dataCount 5 gives 5 rows, cut to 5 - 5 + 3 = 3 while
        // collapsed, plus one arrow row for 4; expanded it is 5 + 1 = 6. With three or fewer lines
        // there is no arrow and each line is a row.
        rowCount = computeRowCount();
        arrowCount = detailTotal > 3 ? 1 : 0;

        if (arrowCount > 0) {
            if (!expanded) {
                rowCount = rowCount - dataCount + 3;
            }
        }

        rowCount += arrowCount;
        itemCount = rowCount;
        return itemCount;
    }

    private int computeRowCount() {
        return getDataCount() + getExtraCount();
    }

    /**
     * Returns true when the request was taken. With every line loaded it toggles, removing or
     * inserting the rows after index 3 and storing the new state, but only if the listener
     * approves. Otherwise it asks the listener to fetch the lines and marks the order expanded,
     * and updateDetails inserts the rows later. Any exception falls back to a full refresh and
     * returns false.
     */
    @Override
    public boolean isExpandable() {
        try {
            // 完全加载，展开收起箭头
            if (detailTotal == items.size()) {
                // UI部分
                if (expanded) {
                    // 收起
                    if (expandListener.onExpandRequest(tradeNumber, false, listPosition, false)) {
                        notifyItemRangeRemoved(3, dataCount - 3);
                        expandedStates.put(stateIndex, expanded = false);
                    }
                } else {
                    // 展开
                    if (expandListener.onExpandRequest(tradeNumber, true, listPosition, false)) {
                        notifyItemRangeInserted(3, dataCount - 3);
                        expandedStates.put(stateIndex, expanded = true);
                    }
                }
                return true;
            } else {
                // 加载明细
                if (expandListener.onExpandRequest(tradeNumber, true, listPosition, true)) {
                    expandedStates.put(stateIndex, expanded = true);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            notifyDataSetChanged();
            return false;
        }
    }

    @Override
    public boolean isLoading() {
        return detailTotal != items.size();
    }

    void setListPosition(int position) {
        listPosition = position;
    }

    void setDetailTotal(int itemTotal) {
        detailTotal = itemTotal;
    }

    void setTradeNumber(String no) {
        tradeNumber = no;
    }

    /**
     * Rows from index 3 up to detailTotal are reported as inserted. arrowHolder is set only when
     * the arrow row is created, so that row must already exist.
     */
    void updateDetails(ArrayList<OrderItem.DetailEntity> detailList) {
        items = detailList;
        notifyItemRangeInserted(3, detailTotal - 3);
        arrowHolder.showArrow();
    }

    void collapse() {
        expandedStates.put(stateIndex, expanded = false);
        arrowHolder.bind(expandedStates, stateIndex);
    }

    /**
     * Implemented by the hosting screen; returning false leaves the adapter's expand state
     * unchanged. expandFlag is true when the lines still have to be loaded.
     */
    interface DetailAdapterListener {

        boolean onExpandRequest(String tradeNumber, boolean expand, int listPosition, boolean expandFlag);

    }

}
