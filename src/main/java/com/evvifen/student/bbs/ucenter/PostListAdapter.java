/*
 * Shows a user's forum threads in a RecyclerView, one row per BBSThread, followed by a loading row
 * from the base adapter. Each bind sets a ThreadClickListener, which can report a new notice as
 * read through PostItemListener and then opens the thread. The owner later calls markNoticeRead to
 * clear the "new" flag and redraw that row. items, dataCount and the view-type constants come from
 * AbsRecyclerAdapter.
 */
package com.evvifen.student.bbs.ucenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.bbs.BBSThread;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.views.CircleImageView;

import java.util.ArrayList;

public class PostListAdapter extends AbsRecyclerAdapter<ArrayList<BBSThread>> {
    /**
     * May be null, and ThreadClickListener checks for null before calling it.
     */
    final PostItemListener readListener;

    public PostListAdapter(Context context, PostItemListener readChangeListener) {
        super(context);
        this.readListener = readChangeListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewTypeFooter builds a post row and viewTypeLoading builds the base footer holder,
        // while other types go to the base adapter.
        return viewType == viewTypeFooter ? createItemViewHolder(parent)
                : viewType == viewTypeLoading ? createFooterViewHolder(parent)
                : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below dataCount are post rows and the rest are the loading row: with dataCount
        // 5, positions 0 to 4 are posts and 5 is the loader.
        return position < dataCount ? viewTypeFooter : viewTypeLoading;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.bbs_post_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first, and only post rows are then filled from items.
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == viewTypeFooter) {
            ((PostViewHolder)holder).bind(items.get(position), position);
        }
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    void markNoticeRead(int position, String noticeId) {
        // A position past the end of items does nothing, and so does a null noticeId.
        if (items.size() > position) {
            BBSThread thread = items.get(position);
            if (thread != null && noticeId != null) {
                // When the row at position still holds this notice, only that row is redrawn.
                if (noticeId.equals(thread.getNoticeId())) {
                    thread.setIsNew("0");
                    notifyItemChanged(position);
                } else {
                    // Otherwise the list is searched for the first thread with this notice id, and
                    // its position is not known, so the whole list is redrawn.
                    for (BBSThread bbsThread : items) {
                        if (noticeId.equals(bbsThread.getNoticeId())) {
                            bbsThread.setIsNew("0");
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The index must lie within items, or get throws. No redraw is requested here, so the change
     * shows only when the row is bound again.
     */
    public void markRead(int position) {
        items.get(position).setIsNew("0");
    }

    /**
     * Looks up the row's child views once, and bind fills them again each time the row is reused.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final CircleImageView authorAvatarView;
        private final TextView authorNameView;
        private final TextView typeView;
        private final TextView readCountView;
        private final TextView reviewCountView;
        private final TextView timeView;
        private final View newTagView;
        // the enclosing adapter, reached from the item click listener
        final PostListAdapter adapter = PostListAdapter.this;

        public PostViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.bbs_post_title);
            authorAvatarView = (CircleImageView) itemView.findViewById(R.id.bbs_post_author_iv);
            authorNameView = (TextView) itemView.findViewById(R.id.bbs_post_author_name);
            typeView = (TextView) itemView.findViewById(R.id.bbs_post_type_tv);
            readCountView = (TextView) itemView.findViewById(R.id.bbs_post_read_count_tv);
            reviewCountView = (TextView) itemView.findViewById(R.id.bbs_post_review_count_tv);
            timeView = (TextView) itemView.findViewById(R.id.bbs_post_time_tv);
            newTagView = itemView.findViewById(R.id.bbs_post_newest_tag);
        }

        void bind(final BBSThread thread, final int position) {
            titleView.setText(thread.getTitle());
            // Glide loads the avatar at 100 x 100 pixels rather than at its full size.
            Glide.with(itemView.getContext()).load(thread.getAuthorUrl()).apply(new RequestOptions().override(100, 100)).into(authorAvatarView);
            authorNameView.setText(thread.getAuthor());
            typeView.setText(thread.getForumName());
            readCountView.setText(thread.getReadCount());
            reviewCountView.setText(thread.getReviewCount());
            timeView.setText(thread.getTime());
            // The new tag is shown only for the exact string "1", so any other value or null hides
            // it.
            newTagView.setVisibility("1".equals(thread.getIsNew()) ? View.VISIBLE : View.GONE);

            // A new listener is made on each bind so that it holds this row's current thread and
            // position.
            itemView.setOnClickListener(new ThreadClickListener(this, thread, position));
        }
    }

    public interface PostItemListener {
        /**
         * Gets the thread's notice id and row position, so the owner can call markNoticeRead once
         * the server confirms.
         */
        void onNoticeRead(String noticeId, int position);
    }
}
