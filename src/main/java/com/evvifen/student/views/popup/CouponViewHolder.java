/*
 * Plain holder for a coupon row; the adapter sets its text by casting itemView to TextView.
 */
package com.evvifen.student.views.popup;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class CouponViewHolder extends RecyclerView.ViewHolder {
    final LearnCodePopup.CouponAdapter adapter;

    CouponViewHolder(LearnCodePopup.CouponAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
