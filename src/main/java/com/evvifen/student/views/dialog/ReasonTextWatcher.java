/*
 * Watches the reason EditText in ConfirmDialog's reason mode and keeps the list choice and the OK
 * button in step with it. Typing moves the checked list item to index 4 and then lets
 * checkReasonLength decide OK. Deleting text re-checks the length only when index 4 is already the
 * checked item.
 */
package com.evvifen.student.views.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckedTextView;

import com.evvifen.student.R;

class ReasonTextWatcher implements TextWatcher {
    private CheckedTextView otherOptionView;
    final ConfirmDialog confirmDialog;

    ReasonTextWatcher(@SuppressWarnings("UnusedParameters") ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // count is the number of characters just inserted, so a value above 0 means typing or
            // pasting, and 0 means a deletion.
            if (count > 0) {
                // 有文字输入
                int position = confirmDialog.alertDialog.getListView().getCheckedItemPosition();
                if (otherOptionView == null) {
                    // The row is looked up by the list's current child index and cached once
                    // found. If it is still null, nothing is changed and the next text change
                    // tries again.
                    otherOptionView = (CheckedTextView) confirmDialog.alertDialog.getListView().getChildAt(4);
                }
                if (otherOptionView != null && !otherOptionView.isChecked()) {
                    otherOptionView.setChecked(true);
                    // The list's own checked state is moved to 4 as well, so
                    // getCheckedItemPosition, which ButtonClickListener reads, reports 4.
                    confirmDialog.alertDialog.getListView().setItemChecked(position, false);
                    confirmDialog.alertDialog.getListView()
                            .setItemChecked(4, true);
                }
                if (otherOptionView != null && otherOptionView.isChecked()) {
                    confirmDialog.setReasonTextColor(confirmDialog.context.getResources().getColor(R.color.primary_text));
                    confirmDialog.checkReasonLength();
                }
            } else {
                int position = confirmDialog.alertDialog.getListView().getCheckedItemPosition();
                if (position == 4) {
                    confirmDialog.setReasonTextColor(confirmDialog.context.getResources().getColor(R.color.primary_text));
                    confirmDialog.checkReasonLength();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
