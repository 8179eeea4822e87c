/*
 * Binds the highlighted current row: an icon, a name, a sub line and a play button whose
 * visibility the caller chooses. The views are looked up once in the constructor and reused on
 * every bind.
 */
package com.evvifen.student.course.train_home;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * 当前条目（正在学习或即将直播）
 */

public class TrainCurrentVH extends RecyclerView.ViewHolder {

    private final View playView;
    private final TextView nameView;
    private final TextView subView;
    private final ImageView icon;

    public TrainCurrentVH(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.train_item_current_iv);
        nameView = (TextView) itemView.findViewById(R.id.train_item_current_name);
        subView = (TextView) itemView.findViewById(R.id.train_item_current_sub);
        playView = itemView.findViewById(R.id.train_item_current_play);
    }

    public void bind(@DrawableRes int iconRes, String name, String sub, boolean isPlay) {
        icon.setImageResource(iconRes);
        nameView.setText(name);
        subView.setText(sub);
        // GONE, unlike INVISIBLE, frees the button's space; TrainAdapter hides the button for live
        // rows and shows it for outline rows.
        playView.setVisibility(isPlay ? View.VISIBLE : View.GONE);
    }

}
