/*
 * Sends each order request as an asynchronous GET through ApiClient. Each method builds a TreeMap
 * of query parameters with the action, user and order fields, adds the common parameters, and
 * wraps a response handler in a JsonCallback. The handlers parse the reply and forward the outcome
 * to the caller's callback.
 */
package com.evvifen.student.paycenter.order_list;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.TreeMap;

class OrderRepositoryImpl implements OrderRepository {

    @Override
    public void loadOrderList(String userId, String orderStatus, String pageNo, String pageSize, OrderListPresenter.ListCallback<ArrayList<OrderItem>> callback) {
        // TreeMap keeps the parameters sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "buylist");
        params.put("userId", userId);
        params.put("status", orderStatus);
        // pack is fixed at "1" for each list request.
        params.put("pack", "1");
        params.put("page", pageNo);
        params.put("pageSize", pageSize);


        JsonCallback responseCallback = new JsonCallback(new OrderListResponseHandler(this, callback));

        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://learn.example/app.php", params, responseCallback);
    }

    @Override
    public void loadChildOrders(String userId, String tradeNumber, ResultCallbacks.Callback<ArrayList<OrderItem.DetailEntity>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "childorders");
        params.put("userId", userId);
        // The trade number is sent under the orderNumber key for this call.
        params.put("orderNumber", tradeNumber);

        JsonCallback responseCallback = new JsonCallback(new OrderDetailResponseHandler(this, callback));

        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://learn.example/app.php", params, responseCallback);
    }

    @Override
    public void cancelOrder(String userId, String company, String tradeNumber, String Tip, String payStatus, ResultCallbacks.Callback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "cancelorder");
        params.put("userId", userId);
        params.put("tradeNumber", tradeNumber);

        JsonCallback responseCallback = new JsonCallback(new CancelOrderResponseHandler(this, callback));

        // Here the map returned by addCommonParams is sent directly, with only the user id and
        // trade number as order fields.
        ApiClient.getAsync("https://learn.example/app.php", ApiClient.addCommonParams(params), responseCallback);
    }

}
