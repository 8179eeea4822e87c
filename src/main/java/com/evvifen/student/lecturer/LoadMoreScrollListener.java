package com.evvifen.student.lecturer;

import android.support.v7.widget.RecyclerView;

/**
 * Every scroll event lets the detail screen check whether the next page is due.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
	final LecturerDetailActivity activity;

	LoadMoreScrollListener(LecturerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		activity.loadMoreIfAtEnd();
	}
}
