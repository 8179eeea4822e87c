/*
 * A swipe refresh resets the activity to page 1 and requests that page again with both flags
 * false.
 */
package com.evvifen.student.paycenter.order_list;

import android.support.v4.widget.SwipeRefreshLayout;

class OrderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final OrderListActivity activity;

	OrderRefreshListener(OrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.page = 1;
		activity.requestPage(activity.page, false, false);
	}
}
