/*
 * Forwards a click to the holder's adapter callback as onLoginRequired. The null check makes
 * clicks do nothing until a callback is attached.
 */
package com.evvifen.student.course.review;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ReviewAdapter.ReviewViewHolder holder;

    RetryClickListener(ReviewAdapter.ReviewViewHolder reviewViewHolder) {
        this.holder = reviewViewHolder;
    }

    @Override
    public void onClick(View v) {
        if (holder.callback != null) {
            holder.callback.onLoginRequired();
        }
    }
}
