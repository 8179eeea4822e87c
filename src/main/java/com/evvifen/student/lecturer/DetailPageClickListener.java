/*
 * Click handler that asks LecturerDetailActivity to request again the page its pageIndex already
 * holds, without changing that index.
 */
package com.evvifen.student.lecturer;

import android.view.View;

class DetailPageClickListener implements View.OnClickListener {
	final LecturerDetailActivity activity;

	DetailPageClickListener(LecturerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestPage(activity.pageIndex);
	}
}
