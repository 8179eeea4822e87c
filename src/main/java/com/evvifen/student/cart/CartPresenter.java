/*
 * Connects the cart view to CartApi and attaches the user id from Constant to every request. It
 * picks the adapter that turns replies into view calls: CartLoadCallback for loading and
 * CartDeleteCallback for deletion. Both adapters reach the view through the package-private view
 * field.
 */
package com.evvifen.student.cart;

import java.util.ArrayList;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.Constant;

public class CartPresenter implements CartContract.CartPresenterContract {
    private final CartApi cartApi;
    final CartContract.CartView<ArrayList<Cart>> view;

    public CartPresenter(CartContract.CartView<ArrayList<Cart>> view) {
        this.view = view;
        this.cartApi = new CartApi();
    }

    @Override
    public void loadCart() {
        cartApi.fetchCart(Constant.getUserId(), new CartLoadCallback(this));
    }

    @Override
    public void deleteCourses(String[] selectedCourseIds) {
        cartApi.deleteCourses(Constant.getUserId(), selectedCourseIds, new CartDeleteCallback(this));
    }

    /**
     * Adds a discount step to the plain result callback; CartFetchCallback calls it before
     * delivering the list.
     */
    interface CartDataCallback extends ResultCallbacks.Callback<ArrayList<Cart>> {
        void onDiscount(String firstDiscount, String discount);
    }
}
