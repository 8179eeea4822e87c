/*
 * Declares the three order calls made to the server: fetch a page of orders, with status and
 * paging given as strings; fetch one order's detail lines by trade number; and cancel an order.
 * Each call answers through its callback.
 */
package com.evvifen.student.paycenter.order_list;

import com.evvifen.student.foundation.ResultCallbacks;

import java.util.ArrayList;

public interface OrderRepository {

    String STATUS_CLOSE = "close";
    String STATUS_DEL = "del";

    /**
     * 加载订单列表
     */
    void loadOrderList(String userId, String status, String pageIndex, String pageSize
            , final OrderListPresenter.ListCallback<ArrayList<OrderItem>> callback);

    void loadChildOrders(String userId, String tradeNumber, ResultCallbacks.Callback<ArrayList<OrderItem.DetailEntity>> callback);

    void cancelOrder(String userId, String company, String tradeNumber, String Tip, String payStatus, ResultCallbacks.Callback<String> callback);

}
