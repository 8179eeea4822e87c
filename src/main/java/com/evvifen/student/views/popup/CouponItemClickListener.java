/*
 * Copies the tapped coupon's id into the popup's code field and moves the cursor to its end.
 */
package com.evvifen.student.views.popup;

import android.view.View;

import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.views.recyclerview.RecyclerItemClickListener;

class CouponItemClickListener implements RecyclerItemClickListener
        .OnItemClickListener {
    final LearnCodePopup popup;

    CouponItemClickListener(LearnCodePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            Coupon coupon = popup.couponAdapter.getCoupon(position);
            if (popup.codeEdit != null) {
                popup.codeEdit.setText(coupon.getCouponId());
                popup.codeEdit.setSelection(popup.codeEdit.getText().length());
            }
        } catch (Exception e) {
            // A failed lookup lands here and is reported through onSelectError. For example, a
            // null adapter list makes getCoupon return null, and getCouponId then throws; an
            // out-of-range position also throws.
            e.printStackTrace();
            if (popup.callback != null) {
                popup.callback.onSelectError();
            }
        }

    }
}
