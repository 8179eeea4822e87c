/*
 * Base holder for rows of the featured list; it keeps a reference to the FeaturedAdapter that
 * created it.
 */
package com.evvifen.student.course.featured;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class AdapterViewHolder extends RecyclerView.ViewHolder {
    final FeaturedAdapter adapter;

    AdapterViewHolder(FeaturedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
