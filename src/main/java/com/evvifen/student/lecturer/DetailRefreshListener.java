/*
 * Swipe-to-refresh handler for the detail screen: pageIndex is reset to 1 before the request, so
 * the reload starts from the first page.
 */
package com.evvifen.student.lecturer;

import android.support.v4.widget.SwipeRefreshLayout;

class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final LecturerDetailActivity activity;

	DetailRefreshListener(LecturerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageIndex = 1;
		activity.requestPage(activity.pageIndex);
	}
}
