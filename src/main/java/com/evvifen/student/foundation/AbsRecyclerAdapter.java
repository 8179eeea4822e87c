/*
 * Base RecyclerView adapter that keeps its rows in the items list and counts them as the data
 * rows, plus at most one footer, plus however many extra rows a subclass reports. getItemCount
 * stores that total in itemCount, and setFooterVisible uses the stored value to pick the position
 * it reports as inserted or removed. Subclasses supply getExtraCount and createItemViewHolder, and
 * can use the footer and text label factories for their other row types.
 */
package com.evvifen.student.foundation;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRecyclerAdapter<T extends List> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected int dataCount;
    protected int itemCount;
    protected int itemTypeCount;

    protected boolean footerVisible = false;
    final public Context context;
    /**
     * Starts as an empty ArrayList through an unchecked cast to T, so getDataCount returns zero
     * before any data arrives.
     */
    public T items = (T) new ArrayList();

    protected int viewTypeItem = 0;
    protected int viewTypeHeader = 1;
    protected int viewTypeFooter = 2;
    protected int viewTypeTextLabel = 4;
    protected int viewTypeLoading = 3;

    protected boolean hasMore = false;

    /**
     * Empties the current list and copies the given list's elements into it, so the adapter keeps
     * its own list object; passing null leaves it empty.
     */
    public void replaceItems(T items) {
        if (this.items == null) {
            this.items = (T) new ArrayList();
        }
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void loadItems(T items) {
        // Hiding the footer needs no separate removal notice because replaceItems refreshes the
        // whole data set.
        footerVisible = false;
        replaceItems(items);
    }

    public AbsRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 请用replaceItems
     */
    @Deprecated
    public void setItems(T items) {
        // Unlike replaceItems, this stores the caller's list itself, so later changes to that list
        // show up in the adapter.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // For example, 5 items, a visible footer and 1 extra row give 5 + 1 + 1 = 7.
        itemCount = getDataCount() + getFooterCount() + getExtraCount();
        return itemCount;
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);


    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        // attachToRoot is false so the parent supplies layout params while RecyclerView attaches
        // the view itself.
        return new FooterLoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.footer_loading_view_ll, parent, false));
    }

    protected RecyclerView.ViewHolder createFooterViewHolderWithLayout(ViewGroup parent, @LayoutRes int layoutId) {
        return new FooterLoadingViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    protected RecyclerView.ViewHolder createTextLabelViewHolder(ViewGroup parent) {
        // Inflates with the parent's context, while the footer factories use the adapter's
        // context.
        return new TextLabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_label_layout, parent, false));
    }

    protected RecyclerView.ViewHolder createTextLabelViewHolderWithLayout(ViewGroup parent, @LayoutRes int layoutId) {
        return new TextLabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * 数据个数
     */
    protected int getDataCount() {
        if (items != null) {
            dataCount = items.size();
        } else {
            dataCount = 0;
        }
        return dataCount;
    }

    /**
     * 获取Footer个数 假定只有一个Footer
     */
    protected int getFooterCount() {
        return footerVisible ? 1 : 0;
    }

    /**
     * 其他View个数
     */
    protected abstract int getExtraCount();

    /**
     * Notifies relative to itemCount, the total cached by the last getItemCount call, so that call must
     * already have run.
     */
    public void setFooterVisible(boolean visible) {
        // The footer is taken to be the last row: with 6 rows cached while it is hidden, showing
        // it inserts at 6; with 7 cached while it is shown, hiding it removes position 6.
        footerVisible = visible;
        if (visible) {
            notifyItemInserted(itemCount);
        } else {
            notifyItemRemoved(itemCount - 1);
        }
    }

    public boolean getFooterVisible() {
        return footerVisible;
    }
}
