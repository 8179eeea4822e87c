/*
 * Applies one page of orders to the presenter's shared orderItems list and trade-number index,
 * then asks the callback to show the whole list. While the callback reports loading, the page is
 * appended. Otherwise the page replaces the list, and the index is rebuilt from position 0 upward.
 */
package com.evvifen.student.paycenter.order_list;

import java.util.ArrayList;

class OrderListLoadCallback implements OrderListPresenter.ListCallback<ArrayList<OrderItem>> {
	final OrderListPresenter owner;
	final boolean needClear;

	OrderListLoadCallback(OrderListPresenter presenter, boolean needClear) {
		this.owner = presenter;
		this.needClear = needClear;
	}

	@Override
	public void onProgress(int current, int total, int speed) {
		// The third progress value, not the total, is what sets the total page count.
		owner.callback.setTotalPages(speed);
	}

	@Override
	public void onListLoaded(ArrayList<OrderItem> arrayList) {

	}

	@Override
	public void onResult(ArrayList<OrderItem> items) {
		onOrdersLoaded(items);
	}

	public void onOrdersLoaded(ArrayList<OrderItem> items) {
		if (items != null) {
			if (owner.callback.isLoading()) {
				// An order already known from an earlier page gets the new details merged into it
				int count = items.size();
				for (int i = 0; i < count; i++) {
					OrderItem next = items.get(i);
					String num = next.getTradeNumber();
					if (owner.tradeNumberIndex.containsKey(num)) {
						owner.orderItems.get(owner.tradeNumberIndex.get(num)).getDetail().addAll(next.getDetail());
					} else {
						// A new trade number is indexed at the current list size before the order
						// is appended. For example, with 20 orders held, the next new order gets
						// index 20.
						owner.tradeNumberIndex.put(next.getTradeNumber(), owner.orderItems.size());
						owner.orderItems.add(items.get(i));
					}
				}
			} else {
				// The page's own list becomes orderItems; it is not copied.
				owner.orderItems = items;
				owner.tradeNumberIndex.clear();

				int index = 0;
				for (OrderItem orderListBean : owner.orderItems) {
					owner.tradeNumberIndex.put(orderListBean.getTradeNumber(), index++);
				}
			}
		} else {
			owner.orderItems.clear();
			owner.tradeNumberIndex.clear();
		}
		owner.callback.showOrders(owner.orderItems, needClear);
	}

	@Override
	public void onFailure(String errMsg, String code) {
		owner.callback.onBusinessFailed(errMsg, code);
	}
}
