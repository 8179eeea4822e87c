package com.evvifen.student.course.train_home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * The item view must contain train_item_label_tv. bind takes a string resource ID, not text.
 */
public class TrainLabelVH extends RecyclerView.ViewHolder {

    private final TextView labelView;

    public TrainLabelVH(View itemView) {
        super(itemView);
        labelView = (TextView) itemView.findViewById(R.id.train_item_label_tv);
    }

    public void bind(int resId) {
        labelView.setText(resId);
    }

}
