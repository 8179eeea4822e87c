/*
 * A retry click shows the loading dialog and requests the activity's current page again without
 * changing the page number.
 */
package com.evvifen.student.paycenter.order_list;

import android.view.View;

class OrderRetryClickListener implements View.OnClickListener {
	final OrderListActivity activity;

	OrderRetryClickListener(OrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLoadingDialog();
		activity.requestPage(activity.page, false, false);
	}
}
