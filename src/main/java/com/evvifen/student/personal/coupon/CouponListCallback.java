/*
 * Parses a coupon-list response into the presenter's loadedCoupons and hands that list to the
 * view. Unused coupons are appended before used ones, and either key may be absent. Any exception
 * while reading or parsing becomes onBusinessFailed with a null message and null code.
 */
package com.evvifen.student.personal.coupon;

import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class CouponListCallback implements ResponseParser.ResponseCallback {
    final CouponPresenterImpl presenter;

    CouponListCallback(CouponPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // 未使用
            if (json.has("noUsed")) {
                String noUsed = json.getString("noUsed");
                presenter.parseCoupons(noUsed);
            }

            // 已使用
            if (json.has("hasUsed")) {
                String hasUsed = json.getString("hasUsed");
                presenter.parseCoupons(hasUsed);
            }
            // This is called even when neither key is present, which gives the view an empty list.
            presenter.view.onBusinessSuccess(presenter.loadedCoupons);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(null, null);
        }
    }

    @Override
    public void onFailure(String msg, String stateCode) {
        presenter.view.onBusinessFailed(msg, stateCode);
    }
}
