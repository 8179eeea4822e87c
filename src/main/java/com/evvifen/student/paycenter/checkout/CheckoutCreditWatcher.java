/*
 * Validates the credits typed into the holder's credit field and enables or disables its confirm
 * and credit buttons to match. A value passes only if it is within the balance from getCredits, is
 * a multiple of 100, and keeps used credit plus the new discount under the holder's percentage
 * cap. A failing or empty value disables the buttons, while unparsable text leaves them unchanged.
 * Whatever the outcome, the typed text is then stored through applyCreditsInput.
 */
package com.evvifen.student.paycenter.checkout;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;

class CheckoutCreditWatcher implements TextWatcher {

    final CheckoutViewHolder holder;

    CheckoutCreditWatcher(CheckoutViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String text = s.toString();
            // Drops one leading zero, so "05" becomes "5".
            if (text.startsWith("0")) {
                if (text.length() > 0) {
                    holder.creditsInput.setText(text.substring(1));
                } else {
                    holder.creditsInput.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        try {
            String text = s.toString();
            if (!TextUtils.isEmpty(text)) {
                // Text that is not a number, or is too long for an int, throws here. The catch
                // below swallows it and leaves the buttons as they were.
                int credit = Integer.parseInt(text);
                if (credit > holder.getCredits()) {
                    ToastUtils.showRes(holder.getContext(), R.string.use_credit_pay_limit_noitce_text, null);
                    holder.creditsConfirmBtn.setEnabled(false);
                    holder.setCreditsButtonsEnabled(false);
                } else if (credit % 100 > 0 || credit < 100) {

                    holder.creditsConfirmBtn.setEnabled(false);
                    holder.setCreditsButtonsEnabled(false);
                } else if (credit % 100 <= 0 && credit >= 100) {
                    //计算已用与本次信用值抵扣金额占价格的百分比，不能超过上限
                    holder.discountYuan = credit / 100;
                    // 100 credits equal one unit of discount, so 300 credits give discountYuan 3.
                    // With usedCredits 2 and coursePrice 50, (2 + 3) / 50 * 100 = 10 percent. That
                    // fails if userCredits, which is used here as the percentage cap, is 8.
                    if (holder.coursePrice > 0
                            && ((double) (holder.usedCredits + holder.discountYuan) / holder.coursePrice) * 100 > holder.userCredits) {
                        ToastUtils.showText(holder.getContext(), String.format(holder.getContext().getString(R.string.use_credit_pay_limit_percent_noitce_text), holder.userCredits));
                        holder.creditsConfirmBtn.setEnabled(false);
                        holder.setCreditsButtonsEnabled(false);
                    } else {
                        holder.creditsConfirmBtn.setEnabled(true);
                        holder.setCreditsButtonsEnabled(true);
                    }
                }
            } else {
                holder.creditsConfirmBtn.setEnabled(false);
                holder.setCreditsButtonsEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 输入的信用值暂存
        holder.applyCreditsInput();
    }
}
