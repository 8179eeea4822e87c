/*
 * Routes each confirm-response hook to the matching view method, so the view receives credit,
 * discount and coupon values before the item list. Final outcomes map to the view's
 * BusinessCallback methods: the list goes to onBusinessSuccess and any failure goes to
 * onBusinessFailed.
 */
package com.evvifen.student.paycenter.checkout;

import java.util.ArrayList;

class PackageListCallback implements OrderRepository.OrderCallback<ArrayList<CheckoutItem>>{
    final CheckoutPresenterImpl presenter;

    PackageListCallback(CheckoutPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUserCredit(String credit) {
        presenter.view.showCredit(credit);
    }

    @Override
    public void onFirstDiscount(boolean firstDiscount, boolean isBindMobile, String rate) {
        // setFirstDiscountEnabled receives isBindMobile, not the firstDiscount flag.
        presenter.view.showFirstDiscount(firstDiscount, rate);
        presenter.view.setFirstDiscountEnabled(isBindMobile);
    }

    @Override
    public void onDiscountPrice(String discountPrice) {
        presenter.view.showDiscountPrice(discountPrice);
    }

    @Override
    public void onCrdDist(String dist) {
        presenter.view.setCrdDist(dist);
    }

    @Override
    public void onCopPrice(String price) {
        presenter.view.setCopPrice(price);
    }

    @Override
    public void onCopCode(String code) {
        presenter.view.setCopCode(code);
    }

    @Override
    public void onCopTitle(String title) {
        presenter.view.setCopTitle(title);
    }

    @Override
    public void onCrdCouponUsed(String used) {
        // Only the exact string "1" enables credits. "0", any other value or null disables them.
        presenter.view.setCreditEnabled("1".equals(used));
    }

    @Override
    public void onResult(ArrayList<CheckoutItem> result) {
        presenter.view.onBusinessSuccess(result);
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        presenter.view.onBusinessFailed(errorCode, errorMsg);
    }
}
