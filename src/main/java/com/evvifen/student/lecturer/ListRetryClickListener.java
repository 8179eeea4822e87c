/*
 * Retry handler on the loading view. When the network is available it reloads; otherwise
 * showLoadingView shows the offline state again and clears the load-more flags.
 */
package com.evvifen.student.lecturer;

import android.view.View;

import com.evvifen.student.utils.CommonUtils;

/**
 * Retries currentPage, not page 1.
 */
class ListRetryClickListener implements View.OnClickListener {
	final LecturerListActivity activity;

	ListRetryClickListener(LecturerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
			activity.loadLecturers(activity.currentPage);
		} else {
			activity.showLoadingView();
		}
	}
}
