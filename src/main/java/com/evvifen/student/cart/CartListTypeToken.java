/*
 * Subclassing TypeToken captures ArrayList<Cart>, so getType() gives Gson the full generic type
 * for the cart list.
 */
package com.evvifen.student.cart;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class CartListTypeToken extends TypeToken<ArrayList<Cart>> {
    final CartFetchCallback fetchCallback;

    CartListTypeToken(CartFetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }
}
