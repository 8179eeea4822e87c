package com.evvifen.student.paycenter.checkout;

import android.view.View;

/**
 * Hands the submit tap to the activity's submitOrder.
 */
class SubmitClickListener implements View.OnClickListener {
    final CheckoutActivity activity;

    SubmitClickListener(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitOrder();
    }
}
