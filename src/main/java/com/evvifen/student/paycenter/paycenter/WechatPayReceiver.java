/*
 * Receives the result of a WeChat payment. A true state extra shows a loading dialog and calls the
 * presenter's checkWeixinPay with the activity's course type. Otherwise only an error code of -2
 * gives a pay-failure toast, and other codes are silent.
 */
package com.evvifen.student.paycenter.paycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;

class WechatPayReceiver extends BroadcastReceiver {
    final PayCenterActivity activity;

    WechatPayReceiver(PayCenterActivity activity) {
        this.activity=activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The loading dialog shows before the presenter checks the stored weixin order.
            if (intent.getBooleanExtra("wechat_pay_result_state_key", false)) {
                activity.showLoadingDialog();
                activity.presenter.checkWeixinPay(activity.courseType);
            } else {
                // When the code extra is absent, -3 is used; it does not match -2, so nothing is
                // shown.
                int errorCode = intent.getIntExtra("wechat_pay_result_code_key", -3);
                if (errorCode == -2) {
                    ToastUtils.show(activity.getApplicationContext(), R.string.pay_failure);
                }
            }

        } catch (Exception e) {
            // Any exception during handling is printed and shown to the user as a pay-failure
            // toast.
            e.printStackTrace();
            ToastUtils.show(activity.getApplicationContext(), R.string.pay_failure);
        }
    }
}
