/*
 * Lays out a ranking list as one header row holding the first three entries, then one row per
 * remaining entry, with an optional loading row at the end. Row counting, type choice and binding
 * all assume this shape: adapter position p (p ≥ 1) shows list item p + 2.
 */
package com.evvifen.student.course.train_ranking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;

public class RankingAdapter extends AbsRecyclerAdapter<ArrayList<Ranking>> {
    private final int rankingType;

    public RankingAdapter(Context context, int rankingType) {
        super(context);
        this.rankingType = rankingType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type named viewTypeItem is used only for position 0, the top-three header.
        if (viewType == viewTypeItem) {
            return new RankingHeaderVH(LayoutInflater.from(context).inflate(R.layout.train_rank_header, parent, false),rankingType);
        } else if (viewType == viewTypeLoading) {
            return createFooterViewHolder(parent);
        } else {
            return createItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = holder.getItemViewType();
        if (viewType == viewTypeItem) {
            // When dataCount is at least 3, the header gets items 0 to 2. Otherwise the whole list
            // is copied into an array, so RankingHeaderVH can hide the unused slots.
            if (dataCount >= 3) {
                ((RankingHeaderVH) holder).bindRankings(items.get(0), items.get(1), items.get(2));
            } else {
                Ranking[] rankings = new Ranking[items.size()];
                items.toArray(rankings);
                ((RankingHeaderVH) holder).bindRankings(rankings);
            }
        } else if (viewType == viewTypeFooter) {
            // Position 0 is the header, so ordinary rows start at 1: position 1 binds item 3 and
            // position 5 binds item 7.
            if (position < 1) return;
            ((RankingVH) holder).bind(items.get(position + 2));
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new RankingVH(LayoutInflater.from(context).inflate(R.layout.train_rank_item, parent, false),rankingType);
    }

    @Override
    protected int getDataCount() {
        // Converts the list size into a row count. 0 items give no rows, 1 to 3 give the header
        // alone, and n > 3 give 1 + (n - 3) = n - 2 rows; for 10 items that is 8 rows.
        int dataCount = super.getDataCount();
        if (dataCount == 0) {
            dataCount = 0;
        } else if (dataCount <= 3) {
            dataCount = 1;
        } else {
            dataCount = dataCount - 2;
        }
        return dataCount;
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header. The last position is the loading row only while the footer is
        // shown. Every other position is an ordinary ranking row.
        if (position == 0) {
            return viewTypeItem;
        } else if (position == (itemCount - 1) && footerVisible) {
            return viewTypeLoading;
        } else {
            return viewTypeFooter;
        }
    }

}
