package com.evvifen.student.paycenter.checkout;

import android.view.View;

/**
 * Hands the retry tap to the activity's reloadCheckout.
 */
class SubmitClickListener implements View.OnClickListener {
    final CheckoutActivity activity;

    SubmitClickListener(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.reloadCheckout();
    }
}
