/*
 * Holds and fills the three text views of a sticky chapter group header: title, index and lesson
 * info.
 */
package com.evvifen.student.course.chapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;

class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView indexView;
    private final TextView infoView;

    GroupHeaderViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.chapter_group_header_tv);
        this.indexView = (TextView) view.findViewById(R.id.chapter_group_header_index_tv);
        this.infoView = (TextView) view.findViewById(R.id.chapter_group_header_info);
    }

    void setTitle(@NonNull String title) {
        this.titleView.setText(title);
    }

    void setIndex(@NonNull String index) {
        this.indexView.setText(index);
    }

    /**
     * Both values go into the group duration format string in order, lesson count first and
     * duration second, and either may be null.
     */
    void setDuration(String lessonNum, String duration) {
        this.infoView.setText(String.format(this.itemView.getResources().getString(R.string.group_chapter_duration), new Object[]{lessonNum, duration}));
    }
}
