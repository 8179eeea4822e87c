/*
 * Turns the view's checkout actions into repository requests. It reads the inputs from the view at
 * call time and takes the user id from Constant. Each request gets a callback object holding this
 * presenter, and that object uses the view field to deliver results.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.utils.Constant;

import java.util.ArrayList;

class CheckoutPresenterImpl implements CheckoutContract.CheckoutPresenter {
    final CheckoutContract.CheckoutView<ArrayList<CheckoutItem>> view;
    private final OrderRepository repository = new OrderRepositoryImpl();

    CheckoutPresenterImpl(CheckoutContract.CheckoutView<ArrayList<CheckoutItem>> view) {
        this.view = view;
    }

    @Override
    public void confirmOrder() {
        repository.confirmOrder(view.isPackage(), Constant.getUserId(), view.getCourseIds(), new PackageListCallback(this));
    }

    @Override
    public void createOrder() {
        // The arguments map by position: isBindMobile fills the firstDiscount flag, getCouponCode
        // fills the credit slot and getCouponInput fills the coupon slot.
        repository.createOrder(view.isPackage(),view.isBindMobile(), Constant.getUserId(), view.getCourseIds(), view.getCouponCode(), view.getCouponInput(), view.getExtraParams(), new OrderInfoCallback(this));
    }

    @Override
    public void applyCoupon(String[] courseIds, String couponCode, Coupon coupon) {
        repository.checkCoupon(Constant.getUserId(), courseIds, couponCode, new CouponApplyCallback(this, coupon));
    }

}
