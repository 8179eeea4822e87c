/*
 * Requests the next page only while the activity's current page is below its total page count.
 */
package com.evvifen.student.paycenter.order_list;

class LoadMoreRunnable implements Runnable {
	final OrderListActivity activity;

	LoadMoreRunnable(OrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.page < activity.totalPages) {
			activity.loadNextPage(true);
		}
	}
}
