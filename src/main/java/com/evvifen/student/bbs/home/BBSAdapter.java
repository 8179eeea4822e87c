/*
 * Binds forum threads into RecyclerView rows, with a loading footer after the data rows. The list
 * fragment hands a first page to setData and later pages to appendItems. getItemViewType splits
 * positions at the inherited dataCount into thread rows and the footer, and onCreateViewHolder
 * builds the matching holder. Each ItemHolder fills its views from one BBSThread and can prefix
 * the title with a framed label drawn by FrameSpan. It also installs an ItemClickListener that
 * opens the thread.
 */
package com.evvifen.student.bbs.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.bbs.BBSThread;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;

public class BBSAdapter extends AbsRecyclerAdapter<ArrayList<BBSThread>> {
    /**
     * When true, threads whose type is weekHot or latestReply get a framed label before their
     * title; the list fragment sets it only for forum id "0".
     */
    private final boolean showHotTag;

    BBSAdapter(Context context, boolean showHotTag) {
        super(context);
        this.showHotTag = showHotTag;
    }

    public void setData(ArrayList<BBSThread> data) {
        loadItems(data);
    }

    void appendItems(ArrayList<BBSThread> items) {
        // A null or empty page changes nothing and sends no notification.
        if (items != null && !items.isEmpty()) {
            // The new rows start right after the old last index. For example, with 20 rows and 10
            // appended, rows 20 to 29 are inserted.
            int startPos = this.items.size();
            this.items.addAll(items);
            // Only the new range is announced, so rows already on screen are not rebound.
            notifyItemRangeInserted(startPos, items.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types other than item and loading fall through to the base adapter.
        if (viewType == viewTypeItem)
            return createItemViewHolder(parent);
        else if (viewType == viewTypeLoading)
            return createFooterViewHolder(parent);
        else
            return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(context).
                inflate(R.layout.bbs_list_item_layout, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Positions before dataCount are thread rows; any position at or after it, such as the
        // footer slot, is the loading type.
        return position < dataCount ? viewTypeItem : viewTypeLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs for every row first; only item rows then get thread data, indexed by
        // the same position.
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == viewTypeItem)
            ((ItemHolder) holder).bind(items.get(position));
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        public final static String WEEK_HOT_LABEL = "一周热帖";
        public final static String LATEST_REPLY_LABEL = "最新回帖";
        private final ImageView authorAvatar;
        private final TextView authorName;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView forumView;
        private final TextView readCountView;
        private final TextView replyCountView;
        private final int weekHotColor;
        private final int latestReplyColor;

        public ItemHolder(View itemView) {
            super(itemView);
            authorAvatar = itemView.findViewById(R.id.bbs_author_iv);
            authorName = itemView.findViewById(R.id.bbs_author_name);
            titleView = itemView.findViewById(R.id.bbs_title_tv);
            timeView = itemView.findViewById(R.id.bbs_post_time);
            forumView = itemView.findViewById(R.id.bbs_forum_tv);
            readCountView = itemView.findViewById(R.id.bbs_read_count);
            replyCountView = itemView.findViewById(R.id.bbs_review_count);
            // Both label colors are read from resources once per holder, not on every bind.
            weekHotColor = context.getResources().getColor(R.color.red_E1493C);
            latestReplyColor = context.getResources().getColor(R.color.primary);
        }

        // The adapter's context, used by the item click listener.
        Context getContext() {
            return context;
        }

        public void bind(BBSThread entity) {
            // The avatar is requested at 80 by 80 pixels into the row's image view.
            Glide.with((Context) context).load(entity.getAuthorUrl())
                    .apply(new RequestOptions().override(80, 80)).into(authorAvatar);
            authorName.setText(entity.getAuthor());
            String type = entity.getType();
            // A label needs both a non-null type and showHotTag; an unknown type, a null type or a
            // list without hot tags all show the plain title.
            if (type != null && showHotTag) {
                switch (type) {
                    case "weekHot":
                        showLabeledTitle(entity, weekHotColor, WEEK_HOT_LABEL);
                        break;
                    case "latestReply":
                        showLabeledTitle(entity, latestReplyColor, LATEST_REPLY_LABEL);
                        break;
                    default:
                        titleView.setText(entity.getTitle());
                        break;
                }
            } else {
                titleView.setText(entity.getTitle());
            }
            timeView.setText(entity.getTime());
            forumView.setText("来自 " + entity.getForumName());
            readCountView.setText(entity.getReadCount());
            replyCountView.setText(entity.getReviewCount());
            // A new listener is set on each bind because a recycled holder shows a different
            // thread each time.
            itemView.setOnClickListener(new ItemClickListener(this, entity));
        }

        private void showLabeledTitle(BBSThread entity, int weekHotColor, String weekHotLabel) {
            // Label and title are joined by a space. Both labels are four characters, so
            // characters 0 to 3 are the label and 4 is the space, and the span below covers
            // exactly the label.
            String title = weekHotLabel + " " + entity.getTitle();
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            // The span draws its tag at this dimension's pixel size, not at the title's own text
            // size.
            float textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_13);
            // Characters 0 up to 4, end exclusive, are replaced by a framed copy of the label.
            builder.setSpan(new FrameSpan(weekHotColor, textSize, weekHotLabel),
                    0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(builder);
        }
    }
}
