/*
 * Parses one page of the order-list response. When page counts are present it reports them to the
 * list callback. It deserialises itemList into orders with Gson and copies each order's date,
 * goods type, pay status, device, trade number and review status onto its detail lines before
 * passing the list on. A missing list gives a null result, any parsing error gives a failure, and
 * a null callback is skipped.
 */
package com.evvifen.student.paycenter.order_list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class OrderListResponseHandler implements ResponseParser.ResponseCallback {

    final OrderRepositoryImpl repository;
    final OrderListPresenter.ListCallback callback;

    OrderListResponseHandler(OrderRepositoryImpl repository, OrderListPresenter.ListCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            if (jsonObject.has("pageTotal")) {
                // A missing itemTotal is reported as -1; the per-page size is not read and is
                // always -1.
                int dataTotal = jsonObject.has("itemTotal") ? EventUtils.toInt(jsonObject.getString("itemTotal")) : -1;
                int perPage = -1;
                int pageTotal = jsonObject.has("pageTotal") ? EventUtils.toInt(jsonObject.getString("pageTotal")) : -1;
                callback.onProgress(dataTotal, perPage, pageTotal);
            }
            String result = jsonObject.has("itemList") ? jsonObject.getString("itemList") : null;
            if (CommonUtils.isValidString(result)) {
                Gson gson = new Gson();
                ArrayList<OrderItem> orderItems = gson.fromJson(result, new OrderListTypeToken(this).getType());
                // Copying the order's fields down lets each detail line be shown by itself with
                // its order's status, device and trade number.
                for (OrderItem orderItem : orderItems) {
                    List<OrderItem.DetailEntity> detailEntities = orderItem.getDetail();
                    for (OrderItem.DetailEntity detailEntity : detailEntities) {
                        detailEntity.setDateTime(orderItem.getDateTime());
                        detailEntity.setGoodType(orderItem.getGoodType());
                        detailEntity.setStatus(orderItem.getPayStatus());
                        detailEntity.setDevice(orderItem.getDevice());
                        detailEntity.setTradeNumber(orderItem.getTradeNumber());
                        detailEntity.setAppraiseStatus(orderItem.getAppraiseStatus());
                    }
                }
                if (callback != null) callback.onResult(orderItems);
            } else {
                if (callback != null) callback.onResult(null);
            }
        } catch (Exception e) {
            // Any JSON or Gson exception becomes a failure carrying its message and no error code.
            e.printStackTrace();
            if (callback != null) callback.onFailure(e.getMessage(), null);
        }
    }

    @Override
    public void onFailure(String message, String errorCode) {
        if (callback != null) callback.onFailure(message, errorCode);
    }

}
