/*
 * Fetches order pages, child entries and cancellations through an OrderRepositoryImpl, and hands
 * each reply to a callback object that updates shared state and reports to the DataCallback.
 * orderItems and tradeNumberIndex are package-visible so those callbacks can edit them. Each index
 * value must equal that trade number's position in orderItems.
 */
package com.evvifen.student.paycenter.order_list;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;

class OrderListPresenter implements OrderListContract.OrderDataSource {

	private final OrderRepository repository;
	ArrayList<OrderItem> orderItems = new ArrayList<>();
	final HashMap<String, Integer> tradeNumberIndex = new HashMap<>();
	final OrderListContract.DataCallback<ArrayList<OrderItem>> callback;

	OrderListPresenter(OrderListContract.DataCallback<ArrayList<OrderItem>> callback) {
		this.callback = callback;
		repository = new OrderRepositoryImpl();
	}

	@Override
	public void loadPage(int pageNum, boolean needClear) {
		repository.loadOrderList(CtoApplication.getInstance().getUserIdString(),
				"11", String.valueOf(pageNum),
				"20", new OrderListLoadCallback(this, needClear));
	}

	@Override
	public void loadDetail(String tradeNumber) {//加载详情
		repository.loadChildOrders(Constant.getUserId(), tradeNumber, new DetailLoadCallback(this, tradeNumber));
	}

	@Override
	public void deleteOrder(String tradeNumber) {

	}

	@Override
	public void cancelOrder(String tradeNumber, String device) {
		repository.cancelOrder(CtoApplication.getInstance().getUserIdString(),
				CtoApplication.getInstance().getDeviceToken(),
				tradeNumber, "close", device, new OrderCancelCallback(this));
	}

	/**
	 * Adds a whole-list hook to the triple-int result callback. OrderListLoadCallback leaves this
	 * hook empty and works through onResult and onProgress instead.
	 */
	interface ListCallback<T> extends ResultCallbacks.TripleIntCallback<T> {
		void onListLoaded(ArrayList<OrderItem> list);
	}
}
