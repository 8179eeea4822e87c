/*
 * Checks the credit amount typed on the checkout activity and decides whether to commit it through
 * applyCreditInput. Amounts above the balance are rejected with a toast and replaced by the
 * balance. Amounts that are not positive multiples of 100 are committed after a warning. Multiples
 * of 100 are committed only if their discount stays within maxCreditPercent of payPriceSum.
 */
package com.evvifen.student.paycenter.checkout;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;

class CreditAmountWatcher implements TextWatcher {
    final CheckoutActivity activity;

    CreditAmountWatcher(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        try {
            String text = s.toString();
            if (!TextUtils.isEmpty(text)) {
                int credit = Integer.parseInt(text);
                if (credit > activity.getMyCredits()) {
                    ToastUtils.showRes(activity.getApplicationContext(),
                        R.string.use_credit_limit_text, null);
                    // With a zero balance, the text is left as typed rather than replaced by "0".
                    if (activity.getMyCredits() != 0) {
                        activity.creditInput.setText(String.valueOf(activity.getMyCredits()));
                    }

                } else if (credit % 100 > 0 || credit < 100) {
                    // 判断使用的信用值是否可以整除100
                    if (credit != 0) {
                        // Only nonzero values trigger the warning. A 0 is committed without a
                        // toast, as is empty text below.
                        ToastUtils.showRes(activity.getApplicationContext(),
                            R.string.use_credit_pay_limit_not_hundred_integer_noitce_text, null);
                    }
                    activity.applyCreditInput();
                } else if (credit % 100 <= 0 && credit >= 100) {
                    // 计算信用值抵扣金额占价格的百分比，不能超过上限
                    int creditAmount = credit / 100;
                    // Example: 500 credits give an amount of 5. Against a payPriceSum of 20 that
                    // is 25 percent, so with maxCreditPercent 20 the toast shows and nothing is
                    // committed.
                    if (activity.payPriceSum > 0
                        && (double) creditAmount / activity.payPriceSum * 100 > activity.maxCreditPercent) {
                        ToastUtils.showText(activity.getApplicationContext(),
                            String.format(activity.getApplicationContext()
                                .getString(
                                    R.string.use_credit_pay_limit_percent_noitce_text),
                                activity.maxCreditPercent));
                    } else {
                        activity.applyCreditInput();
                    }

                }
            } else {
                activity.applyCreditInput();
            }
        } catch (Exception e) {
            // An unparsable value ends here without anything being committed.
            e.printStackTrace();
        }
    }
}
