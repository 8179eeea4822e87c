/*
 * Binds one ordinary leaderboard row below the header: rank number, avatar, name, VIP badge, and a
 * value text chosen by ranking type.
 */
package com.evvifen.student.course.train_ranking;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;

public class RankingVH extends RecyclerView.ViewHolder {
    private final TextView indexView;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView valueView;
    private final View vipView;
    private final int rankingType;

    public RankingVH(View itemView, int rankingType) {
        super(itemView);
        this.rankingType = rankingType;
        indexView = (TextView) itemView.findViewById(R.id.train_rank_index);
        avatarView = (ImageView) itemView.findViewById(R.id.train_rank_item_iv);
        nameView = (TextView) itemView.findViewById(R.id.train_rank_item_name);
        valueView = (TextView) itemView.findViewById(R.id.train_rank_item_value);
        vipView = itemView.findViewById(R.id.train_rank_ite_vip);
    }

    public void bind(Ranking ranking) {
        // The rank is shown exactly as stored, so an index of -1 would appear as -1.
        indexView.setText(String.valueOf(ranking.getIndex()));
        // No placeholder is set here, unlike the header and self rows.
        Glide.with(avatarView)
                .load(ranking.getUrl())
                .into(avatarView);
        nameView.setText(ranking.getName());
        vipView.setVisibility(ranking.isVip() ? View.VISIBLE : View.GONE);
        Resources resources = itemView.getResources();
        if (rankingType == 1) {
            String times = "";
            // Same time rules as the self row: 0 minutes gives the hours-only text (including
            // 0h0m), 0 hours gives the minutes-only text, and otherwise both are shown. So 3h0m
            // shows hours only and 0h20m shows minutes only.
            if (ranking.getStudyHourTime() == 0 || ranking.getStudyMinTime() == 0) {
                if (ranking.getStudyMinTime() == 0) {
                    times = String.format(resources.getString(R.string.ranking_time_hour), ranking.getStudyHourTime());
                } else if (ranking.getStudyHourTime() == 0) {
                    times = String.format(resources.getString(R.string.ranking_time_min), ranking.getStudyMinTime());
                }
            } else {
                times = String.format(resources.getString(R.string.ranking_time_format), ranking.getStudyHourTime(), ranking.getStudyMinTime());
            }
            // The chosen time text is then wrapped in the period format.
            valueView.setText(String.format(resources.getString(R.string.rank_period_format), times));
        } else {
            // Any ranking type other than 1 shows the activity value string.
            valueView.setText(String.format(resources.getString(R.string.active_value_format), ranking.getRankValue()));
        }
    }
}
