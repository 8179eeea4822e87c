/*
 * Handles the two buttons of a confirmation dialog for one order: OK clears the activity's
 * cancel-dialog flag, shows loading and asks the presenter to cancel the order, and Cancel does
 * nothing.
 */
package com.evvifen.student.paycenter.order_list;

import android.text.TextUtils;

import com.evvifen.student.views.dialog.ConfirmDialog;

class ConfirmClickListener implements ConfirmDialog.ConfirmDialogListener {

	final String device;
	final String tradeNumber;
	final OrderListActivity activity;

	ConfirmClickListener(OrderListActivity activity, String tradeNumber, String device) {
		this.activity = activity;
		this.tradeNumber = tradeNumber;
		this.device = device;
	}

	@Override
	public void onClickOKButton() {
		activity.cancelDialogShowing = false;
		activity.showLoadingDialog();
		activity.presenter.cancelOrder(tradeNumber, TextUtils.isEmpty(device) ? "3" : device);
	}

	@Override
	public void onClickCancelButton() {

	}
}
