/*
 * Reacts to a choice in ConfirmDialog's reason list. Choosing the item at index 4 lets
 * checkReasonLength decide from the typed text whether OK is enabled, and shows that text in the
 * primary text color. Choosing any other item enables OK at once and greys the input with the
 * divider color. Exceptions are printed and swallowed.
 */
package com.evvifen.student.views.dialog;

import android.content.DialogInterface;

import com.evvifen.student.R;

class ListItemClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog confirmDialog;

    ListItemClickListener(@SuppressWarnings("UnusedParameters") ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (which == 4) {
                confirmDialog.checkReasonLength();
                confirmDialog.setReasonTextColor(confirmDialog.context.getResources().getColor(R.color.primary_text));
            } else {
                confirmDialog.setReasonTextColor(confirmDialog.context.getResources().getColor(R.color.divider));
                confirmDialog.setOkButtonEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
