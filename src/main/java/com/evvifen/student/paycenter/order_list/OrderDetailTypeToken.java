/*
 * Captures ArrayList<OrderItem.DetailEntity> as a Gson TypeToken so that deserialising the detail
 * list keeps its element type.
 */
package com.evvifen.student.paycenter.order_list;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 泛型实现
 */
class OrderDetailTypeToken extends TypeToken<ArrayList<OrderItem.DetailEntity>> {

    final OrderDetailResponseHandler handler;

    OrderDetailTypeToken(OrderDetailResponseHandler handler) {
        this.handler = handler;
    }

}
