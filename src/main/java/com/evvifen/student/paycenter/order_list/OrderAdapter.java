/*
 * Adapts a list of orders to the outer list. Each order gets one of two row types, chosen in
 * buildItemTypes: an order with more than one detail line becomes a card with its own nested list,
 * and any other order becomes a single order row. Positions past the order list show a loading
 * footer. The adapter owns the SparseBooleanArray of expanded states that every card shares, and
 * clears it whenever the list is loaded or replaced.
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
import com.evvifen.student.views.customitem.OrderItemView;

import java.util.ArrayList;
import java.util.HashMap;

class OrderAdapter extends AbsRecyclerAdapter<ArrayList<OrderItem>> {
    public static final String TAG = "OrderAdapter";

    /** 订单列表项 */
    private static final int ORDER_ITEM_VIEW_TYPE = 4;
    /** 订单详情列表 */
    private static final int ORDER_SUB_LIST_VIEW_TYPE = 5;

    /**
     * Maps outer position to view type; rebuilt from the list on each load or replace.
     */
    private final HashMap<Integer, Integer> itemTypes = new HashMap<>();
    private final OrderItemView.OrderItemListener itemListener;
    private final SparseBooleanArray expandedStates;
    private final DetailAdapter.DetailAdapterListener detailListener;

    OrderAdapter(Context context, OrderItemView.OrderItemListener orderItemListener, DetailAdapter.DetailAdapterListener detailListener) {
        super(context);
        this.itemListener = orderItemListener;
        this.detailListener = detailListener;
        this.expandedStates = new SparseBooleanArray();
    }

    @Override
    public void loadItems(ArrayList<OrderItem> items) {
        // Types are rebuilt before the base class takes the list so getItemViewType reads types
        // for the new positions; expansion states are cleared because they are keyed by old
        // positions.
        buildItemTypes(items);
        expandedStates.clear();
        super.loadItems(items);
    }

    @Override
    public void replaceItems(ArrayList<OrderItem> items) {
        buildItemTypes(items);
        expandedStates.clear();
        super.replaceItems(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The loading type gets the footer, the single-row type an order row, and any other type a
        // card.
        if (viewType == viewTypeLoading) {
            holder = createFooterViewHolder(parent);
        } else if (viewType == ORDER_ITEM_VIEW_TYPE) {
            holder = createOrderItemViewHolder(parent);
        } else {
            holder = createItemViewHolder(parent);
        }
        return holder;
    }

    private RecyclerView.ViewHolder createOrderItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_view, parent, false);
        return new OrderItemViewHolder(view);
    }

    /*
     * (non-Javadoc)
     * @see com.evvifen.student.foundation.AbsRecyclerAdapter#createItemViewHolder(android.view.ViewGroup)
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_sub_recycler, parent, false);
        return new OrderCardViewHolder(rootView, itemListener, detailListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            int itemViewType = holder.getItemViewType();
            if (itemViewType == ORDER_ITEM_VIEW_TYPE) {
                OrderItemViewHolder orderItemViewHolder = (OrderItemViewHolder) holder;
                // Single-line order: its first detail is bound as the header row, and the order's
                // pay price is shown as the total.
                OrderItem.DetailEntity itemData = items.get(position).getDetail().get(0);
                orderItemViewHolder.bind(itemData, true, itemListener, false);
                orderItemViewHolder.setTotalPrice(items.get(position).getPayPrice());
            } else if (itemViewType == ORDER_SUB_LIST_VIEW_TYPE) {
                OrderCardViewHolder orderCardViewHolder = (OrderCardViewHolder) holder;
                OrderItem orderItem = items.get(position);
                orderCardViewHolder.bind(orderItem);
                // The card receives its outer position and the shared expansion map, so its nested
                // list reads and stores its state under that key.
                orderCardViewHolder.setSelectedIndex(position);
                orderCardViewHolder.bindSubItems(orderItem.getDetail(), orderItem.getDevice()
                        , position, expandedStates);
            }
        } catch (Exception e) {
            // Binding errors are printed, and the row keeps whatever the base class bound.
            e.printStackTrace();
        }
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions beyond the order list, such as the load-more footer, return the loading type.
        return position < items.size() ? itemTypes.get(position) : viewTypeLoading;
    }

    /**
     * 创建ItemList类型
     */
    private void buildItemTypes(ArrayList<OrderItem> orderList) {
        int dataTotal = orderList.size();
        itemTypes.clear();
        for (int i = 0; i < dataTotal; i++) {
            OrderItem orderItem = orderList.get(i);
            int subItemTotal = orderItem.getDetail().size();
            // Example: an order with 3 lines becomes a card; one with 1 line becomes a single row.
            int itemViewType = subItemTotal > 1 ? ORDER_SUB_LIST_VIEW_TYPE : ORDER_ITEM_VIEW_TYPE;
            itemTypes.put(i, itemViewType);
        }
    }

    /**
     * Stores fetched detail lines on the order at position; an invalid position is printed and
     * ignored.
     */
    public void setOrderDetails(int position, ArrayList<OrderItem.DetailEntity> detailData) {
        try {
            items.get(position).setDetail(detailData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
