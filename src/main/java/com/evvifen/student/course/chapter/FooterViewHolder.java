/*
 * Holds the loading footer view shown after the chapter items.
 */
package com.evvifen.student.course.chapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class FooterViewHolder extends RecyclerView.ViewHolder {
    final ChapterAdapter adapter;

    FooterViewHolder(ChapterAdapter chapterAdapter, View view) {
        super(view);
        this.adapter = chapterAdapter;
    }
}
