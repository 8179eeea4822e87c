/*
 * Parses a cart-list reply and reports it to a CartDataCallback in two steps: discount info
 * through onDiscount, then the list through onResult. Any exception while parsing ends in
 * onResult(null), so the caller sees a parse error the same way as a reply without "cartList".
 * Transport errors go to onFailure unchanged.
 */
package com.evvifen.student.cart;

import java.util.ArrayList;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class CartFetchCallback implements ResponseParser.ResponseCallback {
    final CartApi cartApi;
    final CartPresenter.CartDataCallback callback;

    CartFetchCallback(CartApi cartApi, CartPresenter.CartDataCallback callback) {
        this.cartApi = cartApi;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            Gson gson = new Gson();
            if (result.has("firstDiscount")) {
                String firstDiscount = result.getString("firstDiscount");
                // If the flag is present but there is no rate, the rate is passed as null.
                String discount = result.has("firstDiscountRate") ? result.getString("firstDiscountRate") : null;
                callback.onDiscount(firstDiscount, discount);
            } else {
                // Without "firstDiscount" both values become "0", and CartLoadCallback hides the
                // label for that, because only "1" shows it.
                callback.onDiscount("0", "0");
            }

            if (result.has("cartList")) {
                // The array is re-serialised to a string for Gson, and the TypeToken subclass
                // supplies the generic ArrayList<Cart> type, which Gson cannot recover from a
                // plain class.
                ArrayList<Cart> carts = gson.fromJson(result.getJSONArray("cartList").toString(),
                        new CartListTypeToken(this).getType());
                callback.onResult(carts);
            } else {
                callback.onResult(null);
            }
        }catch (Exception e) {
            callback.onResult(null);
        }

    }

    @Override
    public void onFailure(String code, String description) {
        callback.onFailure(code, description);
    }
}
