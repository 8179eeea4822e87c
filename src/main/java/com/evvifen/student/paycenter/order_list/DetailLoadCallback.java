/*
 * Receives the child entries of one order and copies the parent's date, pay status, good type,
 * device, appraise status and trade number onto each entry. It then attaches them to that order in
 * the presenter's list and reports the order's position with the list. The order is found through
 * the presenter's trade-number index, so that index must still match orderItems when the result
 * arrives.
 */
package com.evvifen.student.paycenter.order_list;

import com.evvifen.student.foundation.ResultCallbacks;

import java.util.ArrayList;

class DetailLoadCallback implements ResultCallbacks.Callback<ArrayList<OrderItem.DetailEntity>> {
	final OrderListPresenter owner;
	final String tradeNumber;

	DetailLoadCallback(OrderListPresenter presenter, String tradeNumber) {
		this.owner = presenter;
		this.tradeNumber = tradeNumber;
	}

	@Override
	public void onResult(ArrayList<OrderItem.DetailEntity> detail) {
		// A result for a trade number that is no longer in the index is dropped without any
		// callback.
		if (owner.tradeNumberIndex.containsKey(tradeNumber)) {
			final OrderItem orderItem = owner.orderItems.get(owner.tradeNumberIndex.get(tradeNumber));
			for (OrderItem.DetailEntity item : detail) {
				item.setDateTime(orderItem.getDateTime());
				item.setStatus(orderItem.getPayStatus());
				item.setGoodType(orderItem.getGoodType());
				item.setDevice(orderItem.getDevice());
				item.setAppraiseStatus(orderItem.getAppraiseStatus());
				item.setTradeNumber(orderItem.getTradeNumber());
			}
			owner.orderItems.get(owner.tradeNumberIndex.get(tradeNumber)).setDetail(detail);
			owner.callback.onDetailLoaded(owner.tradeNumberIndex.get(tradeNumber),
					owner.orderItems, owner.orderItems.get(owner.tradeNumberIndex.get(tradeNumber)).getDetail());
		}
	}

	@Override
	public void onFailure(String errMsg, String code) {
		owner.callback.onItemActionFailed(owner.tradeNumberIndex.get(tradeNumber), errMsg, code);
	}
}
