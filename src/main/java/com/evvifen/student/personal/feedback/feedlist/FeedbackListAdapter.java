/*
 * Binds each FeedBack.DataEntity in the adapter's items list to a feedback_list_item row.
 * onCreateViewHolder ignores viewType and getExtraCount returns 0, so every row is a
 * FeedbackViewHolder for the entry at the same position. The list fragment fills items through
 * replaceItems or by adding to it directly.
 */
package com.evvifen.student.personal.feedback.feedlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.personal.feedback.FeedBack;
import com.evvifen.student.utils.EventUtils;

import java.util.ArrayList;

/**
 * One row per feedback: content, time and the reply when there is one.
 */
class FeedbackListAdapter extends AbsRecyclerAdapter<ArrayList<FeedBack.DataEntity>> {

    FeedbackListAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new FeedbackViewHolder(LayoutInflater.from(context).inflate(R.layout.feedback_list_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, since this list has one kind of row.
        return createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedBack.DataEntity entity = items.get(position);
        FeedbackViewHolder viewHolder = (FeedbackViewHolder) holder;
        viewHolder.contentTv.setText(entity.getContent());
        // toInt turns the seconds string into an int, and the product is taken as a long:
        // "1500000000" gives 1500000000000 ms, which would overflow an int.
        viewHolder.timeTv.setText(EventUtils.formatDateTimeShort(EventUtils.toInt(entity.getTime()) * 1000L));
        // TextUtils.isEmpty is true for null as well as "", so both show the no-reply text.
        if (TextUtils.isEmpty(entity.getReply())) {
            viewHolder.replyTv.setText(R.string.feedback_no_reply);
        } else {
            // The reply is placed into the feedback_reply_format string.
            viewHolder.replyTv.setText(context.getString(R.string.feedback_reply_format, entity.getReply()));
        }
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    /**
     * Finds the three TextViews once per inflated row, so binding does no view lookups.
     */
    static class FeedbackViewHolder extends RecyclerView.ViewHolder {
        final TextView contentTv;
        final TextView timeTv;
        final TextView replyTv;

        FeedbackViewHolder(View itemView) {
            super(itemView);
            contentTv = (TextView) itemView.findViewById(R.id.feedback_item_content);
            timeTv = (TextView) itemView.findViewById(R.id.feedback_item_time);
            replyTv = (TextView) itemView.findViewById(R.id.feedback_item_reply);
        }
    }
}
