/*
 * Binds one outline row: a two-digit index, the name, a required or elective badge, an optional
 * state icon and an optional subtitle. The item's numeric state picks the icon, decides whether
 * the name uses the primary or secondary text color, and decides whether the subtitle may show.
 * The subtitle also needs non-empty text.
 */
package com.evvifen.student.course.train_home;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.student.R;

public class TrainOutlineVH extends RecyclerView.ViewHolder {

    private final TextView indexView;
    private final TextView requiredView;
    private final TextView nameView;
    private final TextView subView;
    private final ImageView stateView;
    private final View backgroundView;

    /**
     * Both colors are read once in the constructor, so each bind only chooses between them.
     */
    private int primaryTextColor = -1;
    private int secondaryTextColor = -1;

    public TrainOutlineVH(View itemView) {
        super(itemView);
        backgroundView = itemView.findViewById(R.id.train_item_outline_bg);
        indexView = (TextView) itemView.findViewById(R.id.train_item_outline_index);
        requiredView = (TextView) itemView.findViewById(R.id.train_item_outline_required);
        nameView = (TextView) itemView.findViewById(R.id.train_item_outline_name);
        subView = (TextView) itemView.findViewById(R.id.train_item_outline_sub);
        stateView = (ImageView) itemView.findViewById(R.id.train_item_outline_state);
        primaryTextColor = itemView.getResources().getColor(R.color.primary_text);
        secondaryTextColor = itemView.getResources().getColor(R.color.secondary_text);
    }

    public void bind(ITrainItem outlineItem) {
        // A null item leaves the row showing whatever it was last bound to.
        if (outlineItem == null) {
            return;
        }
        //完成状态
        int stateResource = 0;
        boolean subVisibility = true;
        boolean stateTextEnabled = true;

        final int state = outlineItem.getState();
        switch (state) {
            // State 10 and unlisted states keep the defaults: no icon, the primary name color, and
            // the subtitle allowed.
            case 10:
                subVisibility = true;
                stateTextEnabled = true;
                break;
            case 20://已完成
                stateResource = R.drawable.ic_completed_18dp;
                subVisibility = false;
                stateTextEnabled = true;
                break;
            // States 30, 40 and 60 all show the lock icon with the name in the secondary color.
            case 30:
                stateResource = R.drawable.ic_lock_18dp;
                subVisibility = true;
                stateTextEnabled = false;
                break;
            case 40:
            case 60: //已锁定
                stateResource = R.drawable.ic_lock_18dp;
                subVisibility = true;
                stateTextEnabled = false;
                break;
            // Like 20, state 50 hides the subtitle, but it shows the finished icon instead of the
            // completed one.
            case 50:
                stateResource = R.drawable.ic_finished_20dp;
                subVisibility = false;
                stateTextEnabled = true;
            default:
                break;
        }
        // Pads to two digits, so 7 becomes "07" while 12 stays "12".
        indexView.setText(String.format("%02d", outlineItem.getIndex()));
        nameView.setText(outlineItem.getName());
        applyRequired(outlineItem.isRequired());
        applyState(stateTextEnabled, stateResource);

        final String sub = outlineItem.getSubStr();
        // The subtitle shows only when the state allows it and the text is non-empty. For example,
        // state 20 hides even a filled subtitle.
        if (!TextUtils.isEmpty(sub) && subVisibility) {
            subView.setVisibility(View.VISIBLE);
            subView.setText(sub);
        } else {
            subView.setVisibility(View.GONE);
        }
    }

    private void applyState(boolean enabled, @DrawableRes int res) {
        nameView.setTextColor(enabled ? primaryTextColor : secondaryTextColor);
        if (res != 0) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setImageResource(res);
        } else {
            stateView.setVisibility(View.GONE);
        }
    }

    private void applyRequired(boolean required) {
        // Required items get one background and the required label; all others get the elective
        // background and label.
        backgroundView.setBackgroundResource(required ? R.drawable.train_outline_0086ff : R.drawable.train_outline_e49557);
        requiredView.setText(required ? R.string.required : R.string.elective);
    }
}
