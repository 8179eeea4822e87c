/*
 * Holds the top-three header row. Each of the three slots has an avatar, a name, a value text and
 * a VIP badge, all found once in the constructor. bindRankings fills one slot per entry it gets,
 * in order, and hides the rest; bindItem does the per-slot binding and picks the value text by
 * ranking type.
 */
package com.evvifen.student.course.train_ranking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;

public class RankingHeaderVH extends RecyclerView.ViewHolder {
    private final ImageView firstAvatar;
    private final TextView firstName;
    private final TextView firstValue;
    private final View firstVip;
    private final ImageView secondAvatar;
    private final TextView secondName;
    private final TextView secondValue;
    private final View secondVip;
    private final ImageView thirdAvatar;
    private final TextView thirdName;
    private final TextView thirdValue;
    private final View thirdVip;
    private final View firstItem;
    private final View secondItem;
    private final View thirdItem;
    /**
     * 1 shows study time; any other value shows the activity value.
     */
    private final int rankingType;

    /**
     * Every id must exist in the inflated layout, since the fields are later used without null
     * checks.
     */
    public RankingHeaderVH(View itemView, int rankingType) {
        super(itemView);
        this.rankingType = rankingType;
        firstAvatar = (ImageView) itemView.findViewById(R.id.train_rank_first_iv);
        firstName = (TextView) itemView.findViewById(R.id.train_rank_first_name);
        firstValue = (TextView) itemView.findViewById(R.id.train_rank_first_value);
        firstVip = itemView.findViewById(R.id.train_rank_first_vip);
        secondAvatar = (ImageView) itemView.findViewById(R.id.train_rank_second_iv);
        secondName = (TextView) itemView.findViewById(R.id.train_rank_second_name);
        secondValue = (TextView) itemView.findViewById(R.id.train_rank_second_value);
        secondVip = itemView.findViewById(R.id.train_rank_second_vip);
        thirdAvatar = (ImageView) itemView.findViewById(R.id.train_rank_third_iv);
        thirdName = (TextView) itemView.findViewById(R.id.train_rank_third_name);
        thirdValue = (TextView) itemView.findViewById(R.id.train_rank_third_value);
        thirdVip = itemView.findViewById(R.id.train_rank_third_vip);
        firstItem = itemView.findViewById(R.id.train_rank_first);
        secondItem = itemView.findViewById(R.id.train_rank_second);
        thirdItem = itemView.findViewById(R.id.train_rank_third);
    }

    public void bindRankings(Ranking... rankings) {
        // A null or empty call leaves the slots as they were.
        if (rankings == null || rankings.length == 0) return;
        final int length = rankings.length;
        // Unused slots are made INVISIBLE, not GONE, so they keep their space and the filled slots
        // stay in place.
        if (length == 2) {
            thirdItem.setVisibility(View.INVISIBLE);
        }
        if (length == 1) {
            thirdItem.setVisibility(View.INVISIBLE);
            secondItem.setVisibility(View.INVISIBLE);
        }
        // A recycled holder may have hidden slots earlier, so each filled slot is made visible
        // again; entries past the third are ignored.
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                firstItem.setVisibility(View.VISIBLE);
                bindItem(rankings[i], firstAvatar, firstName, firstValue, firstVip);
            } else if (i == 1) {
                secondItem.setVisibility(View.VISIBLE);
                bindItem(rankings[i], secondAvatar, secondName, secondValue, secondVip);
            } else if (i == 2) {
                thirdItem.setVisibility(View.VISIBLE);
                bindItem(rankings[i], thirdAvatar, thirdName, thirdValue, thirdVip);
            }
        }
    }

    private void bindItem(Ranking ranking, ImageView avatarView, TextView nameView, TextView valueView, View vipView) {
        // The default avatar shows until the image is loaded.
        Glide.with(avatarView)
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_personal_default_72dp))
                .load(ranking.getUrl())
                .into(avatarView);
        nameView.setText(ranking.getName());
        // Type 1 always uses the combined hour-and-minute format here, even when one part is 0,
        // unlike the list rows.
        if (rankingType == 1) {
            valueView.setText(String.format(itemView.getResources().getString(R.string.ranking_time_format),
                    ranking.getStudyHourTime(), ranking.getStudyMinTime()));
        } else {
            valueView.setText(String.format(itemView.getResources().getString(R.string.active_value_format), ranking.getRankValue()));
        }
        // The badge is GONE, not just invisible, for non-VIP entries.
        vipView.setVisibility(ranking.isVip() ? View.VISIBLE : View.GONE);
    }
}
