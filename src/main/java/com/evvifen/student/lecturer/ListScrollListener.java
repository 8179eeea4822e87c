package com.evvifen.student.lecturer;

import android.support.v7.widget.RecyclerView;

/**
 * Every scroll event lets the list screen check whether the next page is due.
 */
class ListScrollListener extends RecyclerView.OnScrollListener {
	final LecturerListActivity activity;

	ListScrollListener(LecturerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		activity.checkLoadMore();
	}
}
