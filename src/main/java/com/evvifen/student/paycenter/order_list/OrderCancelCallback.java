/*
 * Reports the result of an order cancel to the presenter's callback. Success triggers a full
 * reload, and a failure without a message is shown with a generic string resource.
 */
package com.evvifen.student.paycenter.order_list;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ResultCallbacks;

class OrderCancelCallback implements ResultCallbacks.Callback<String> {
	final OrderListPresenter owner;

	OrderCancelCallback(OrderListPresenter presenter) {
		owner = presenter;
	}

	@Override
	public void onResult(String s) {
		owner.callback.reload();
	}

	@Override
	public void onFailure(String msg, String code) {
		if (msg == null) {
			owner.callback.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), code);
		} else {
			owner.callback.onBusinessFailed(msg, code);
		}
	}
}
