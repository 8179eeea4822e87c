/*
 * Pull-to-refresh handler for the lecturer list. currentPage is reset to 1 before loading, so the
 * reload starts from the first page.
 */
package com.evvifen.student.lecturer;

import android.support.v4.widget.SwipeRefreshLayout;

class ListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final LecturerListActivity activity;

	ListRefreshListener(LecturerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.currentPage = 1;
		activity.loadLecturers(activity.currentPage);
	}
}
