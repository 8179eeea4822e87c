/*
 * Binds one live row of a RecyclerView: a numbered name, the subtitle, and a state label whose
 * text, color and visibility are all chosen from the item's numeric state.
 */
package com.evvifen.student.course.train_home;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;

public class TrainLiveVH extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final TextView subView;
    private final TextView stateView;

    public TrainLiveVH(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.train_live_name);
        subView = (TextView) itemView.findViewById(R.id.train_live_sub);
        stateView = (TextView) itemView.findViewById(R.id.train_live_state);
    }

    public void bind(ITrainItem liveItem, int position) {
        // Position is zero-based, so the first row shows index 1. The format string takes the
        // index and then the name.
        nameView.setText(String.format(itemView.getContext().getString(R.string.chapter_child_index_format_text), position + 1, liveItem.getName()));
        subView.setText(liveItem.getSubStr());
        @ColorRes
        int colorRes = R.color.secondary_text;
        @StringRes
        int strRes;
        boolean showText = true;
        int state = liveItem.getState();
        switch (state) {
            case 1://直播未开始
                strRes = R.string.train_live_not_start;
                break;
            case 2://直播中
                strRes = R.string.train_live_enter;
                colorRes = R.color.price_red_color;
                // State 2 is the only case that hides the label, so a row in that state shows no
                // state text.
                showText = false;
                break;
            // States 3, 30 and 40 all read as left. 30 is the value LeaveCallback writes after a
            // successful leave request.
            case 3://已离开直播教室
            case 30://直播签到已离开
            case 40:
                strRes = R.string.train_live_leaved;
                colorRes = R.color.price_red_color;
                break;
            case 4:
                strRes = R.string.train_live_record;
                colorRes = R.color.price_red_color;
                break;
            case 5:
                strRes = R.string.train_live_absenteeism;
                colorRes = R.color.price_red_color;
                break;
            case 6:
            case 60://正在上传录像
            case 61:
                strRes = R.string.train_live_uploading;
                colorRes = R.color.price_red_color;
                break;
            case 10://直播教室可离开
                strRes = R.string.train_live_leave_able;
                colorRes = R.color.primary;
                break;
            case 62:
                strRes = R.string.train_live_over;
                colorRes = R.color.price_red_color;
                break;
            // Unknown states fall back to the not-started text, so strRes is assigned on every
            // path.
            default:
                strRes = R.string.train_live_not_start;
                break;
        }
        stateView.setText(strRes);
        // The color resource is resolved through the view's resources on each bind.
        stateView.setTextColor(stateView.getResources().getColor(colorRes));
        int visibility = showText ? View.VISIBLE : View.GONE;
        stateView.setVisibility(visibility);
    }
}
