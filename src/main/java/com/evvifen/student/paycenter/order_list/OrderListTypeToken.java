/*
 * Captures ArrayList<OrderItem> as a Gson TypeToken, so getType() returns it with its element type
 * intact.
 */
package com.evvifen.student.paycenter.order_list;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 类型
 */
class OrderListTypeToken extends TypeToken<ArrayList<OrderItem>> {

    final OrderListResponseHandler handler;

    OrderListTypeToken(OrderListResponseHandler handler) {
        this.handler = handler;
    }

}
