/*
 * Adapts parsed cart data to the view: discount info goes to showNewUserDiscount, the list to
 * onBusinessSuccess and failures to onBusinessFailed. The label shows only when firstDiscount is
 * exactly "1", and a null or empty rate is replaced with "7".
 */
package com.evvifen.student.cart;

import android.text.TextUtils;

import java.util.ArrayList;

class CartLoadCallback implements CartPresenter.CartDataCallback {
    final CartPresenter presenter;

    CartLoadCallback(CartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDiscount(String firstDiscount, String discount) {
        presenter.view.showNewUserDiscount(
                "1".equals(firstDiscount),
                TextUtils.isEmpty(discount) ? "7" : discount);
    }

    @Override
    public void onResult(ArrayList<Cart> carts) {
        presenter.view.onBusinessSuccess(carts);
    }

    @Override
    public void onFailure(String code, String description) {
        presenter.view.onBusinessFailed(code, description);
    }
}
