/*
 * Handles the two buttons of the bind-phone confirm dialog. Confirming opens the bind-phone
 * screen. Cancelling clears skipBindPhone, shows the loading dialog and creates the order straight
 * away.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.dialog.ConfirmDialog;

class PayDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final CheckoutActivity activity;

    PayDialogListener(CheckoutActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClickOKButton() {
        IntentNavigator.startBindPhone(activity, 1, null, false);
    }

    @Override
    public void onClickCancelButton() {
        activity.skipBindPhone = false;
        activity.showLoadingDialog();
        activity.presenter.createOrder();
    }
}
