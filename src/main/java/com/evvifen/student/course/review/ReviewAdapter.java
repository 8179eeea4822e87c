/*
 * Drives a review list made of one header row with score summaries, then one row per review, and a
 * loading row at the end when the base class marks its footer visible. getDataCount counts the
 * header as one extra data row and stores the total in dataCount, which getItemViewType later
 * reads to place the header. Note that rows of type viewTypeFooter are the review rows; other
 * non-header types get the base class's footer holder. setHeader and setAdapterCallback only store
 * values, so refresh must follow a header change, and the callback must be set before holders are
 * created.
 */
package com.evvifen.student.course.review;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.views.CircleImageView;

import java.util.ArrayList;

public class ReviewAdapter extends AbsRecyclerAdapter<ArrayList<Review>> {

    private ReviewHeader header;
    private AdapterCallback callback;

    ReviewAdapter(Context context) {
        super(context);
    }

    /**
     * Needed after setHeader, since storing a header alone does not rebind the header row.
     */
    void refresh() {
        notifyDataSetChanged();
    }

    public void setHeader(ReviewHeader header) {
        this.header = header;
    }

    /**
     * Holders capture the callback when created, so holders built before this call keep a null
     * callback.
     */
    void setAdapterCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    public interface AdapterCallback {

        void onLoginRequired();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header type gives a header holder, viewTypeFooter gives a review holder, and every other
        // type, such as the loading type, gets the base class's footer holder.
        return viewType == viewTypeHeader ? createHeaderHolder(parent)
                : viewType == viewTypeFooter ? createItemViewHolder(parent) : createFooterViewHolder(parent);
    }

    /**
     * Only review and header rows are bound here; any other row type is left to whatever its
     * holder does itself.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == viewTypeFooter) {
            bindReviewItem((ReviewViewHolder) holder, position);
        } else if (type == viewTypeHeader) {
            bindHeader((HeaderViewHolder) holder);
        }
    }

    private void bindHeader(HeaderViewHolder holder) {
        // Without a header the count shows 0 and all score views are hidden.
        if (header == null) {
            holder.setCount("0");
        } else {
            holder.setFlags(String.valueOf(header.getRealScore()), String.valueOf(header.getShowScore()),
                    String.valueOf(header.getServiceScore()));
            holder.setCount(header.getNumbers());
            // getScore must be numeric text here, because a parse failure is not caught, unlike in
            // the review rows.
            holder.setScore(Float.parseFloat(header.getScore()));
        }
    }

    private void bindReviewItem(ReviewViewHolder holder, int position) {
        // The header sits at position itemTypeCount, so the first review is one row later; with
        // itemTypeCount 0, position 1 maps to items[0].
        holder.bind(items.get(position - 1 - itemTypeCount));
    }

    @Override protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new ReviewViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.course_review_item_layout, parent, false), callback);
    }

    private RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.review_item_header, parent, false));
    }

    @Override public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * With no data every position reports the header type; otherwise only position itemTypeCount
     * is the header.
     */
    private int getItemType(int position) {
        if (dataCount > 0) {
            return position == itemTypeCount ? viewTypeHeader : resolveItemType(position);
        } else {
            return viewTypeHeader;
        }
    }

    private int resolveItemType(int position) {
        // When the footer is visible, the last position, itemCount - 1, becomes the loading row
        // and all others are review rows.
        if (footerVisible) {
            return position == itemCount - 1 ? viewTypeLoading : viewTypeFooter;
        } else {
            return viewTypeFooter;
        }
    }

    @Override protected int getDataCount() {
        // The +1 makes room for the header: three reviews give 4, an empty list gives 1, and a
        // null list gives 0.
        dataCount = items == null ? 0 : items.size() + 1;
        return dataCount;
    }

    @Override protected int getExtraCount() {
        return 0;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView countView;
        private final AppCompatRatingBar scoreBar;
        private final TextView scoreView;
        private final TextView flagView1;
        private final TextView flagView2;
        private final TextView flagView3;
        private final View flagRoot;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.review_header_count);
            scoreBar = (AppCompatRatingBar) itemView.findViewById(R.id.review_item_level);
            scoreView = (TextView) itemView.findViewById(R.id.review_header_score);
            flagRoot = itemView.findViewById(R.id.review_header_flag_root);
            flagView1 = (TextView) itemView.findViewById(R.id.review_header_flag_1);
            flagView2 = (TextView) itemView.findViewById(R.id.review_header_flag_2);
            flagView3 = (TextView) itemView.findViewById(R.id.review_header_flag_3);
        }

        public void setFlags(String f1, String f2, String f3) {
            flagView1.setText(String.format(itemView.getContext().getString(R.string.review_flag_content_format), f1));
            flagView2.setText(String.format(itemView.getContext().getString(R.string.review_flag_expression_format), f2));
            flagView3.setText(String.format(itemView.getContext().getString(R.string.review_flag_service_format), f3));
        }

        public void setCount(String count) {
            // A count of "0", null or empty text hides the flags, the bar and the score, but the
            // count line still shows 0.
            if ("0".equals(count) || TextUtils.isEmpty(count)) {
                count = "0";
                flagRoot.setVisibility(View.GONE);
                scoreBar.setVisibility(View.GONE);
                scoreView.setVisibility(View.GONE);
            } else {
                flagRoot.setVisibility(View.VISIBLE);
                scoreBar.setVisibility(View.VISIBLE);
                scoreView.setVisibility(View.VISIBLE);
            }
            countView.setText(String.format(itemView.getContext().getString(R.string.review_count_format), count));
        }

        public void setScore(float score) {
            // The bar gets whole stars only while the text keeps the decimal: 4.7 shows four stars
            // and "4.7".
            scoreBar.setRating((int) score);
            scoreView.setText(String.valueOf(score));
        }
    }

    static class ReviewViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView avatarView;
        private final TextView nameView;
        private final TextView contentView;
        private final TextView timeView;
        private final RatingBar levelBar;
        private final View vipBadge;
        final AdapterCallback callback;

        ReviewViewHolder(@NonNull View itemView, AdapterCallback callback) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.review_item_iv);
            nameView = (TextView) itemView.findViewById(R.id.review_item_name);
            contentView = (TextView) itemView.findViewById(R.id.review_item_content);
            timeView = (TextView) itemView.findViewById(R.id.review_item_time);
            levelBar = (RatingBar) itemView.findViewById(R.id.review_item_level);
            vipBadge = itemView.findViewById(R.id.review_item_vip);
            this.callback = callback;
        }

        void bind(@NonNull Review review) {
            // avatar
            String avatarUrl = review.getAvatar();
            try {
                // An empty URL skips loading, so a recycled holder keeps the avatar it showed
                // before; Glide errors are printed and ignored.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Glide.with(avatarView.getContext()).load(avatarUrl)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.icon_default_head)
                                    .dontAnimate()
                                    .override(80, 80))
                            .into(avatarView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // name
            nameView.setText(review.getName());
            // content
            contentView.setText(review.getContent());
            // time
            timeView.setText(review.getTime());
            // score
            float score = 0f;
            try {
                // A non-numeric score is caught and leaves the rating at 0 stars.
                score = Float.parseFloat(review.getScore());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            levelBar.setRating(score);
            // vip
            boolean isVip = review.getIsVip();
            vipBadge.setVisibility(isVip ? View.VISIBLE : View.GONE);
            // A new listener wrapping this holder is set on each bind, replacing the previous one.
            vipBadge.setOnClickListener(new RetryClickListener(this));
        }
    }
}
