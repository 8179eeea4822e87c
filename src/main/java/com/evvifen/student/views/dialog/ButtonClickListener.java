/*
 * Routes the ConfirmDialog's positive and negative button clicks to its callbacks. In reason mode
 * both buttons go to the DialogResultCallback, and OK reports the checked list position together
 * with the typed reason through onResult. Otherwise the plain listener is called when one is set.
 * Any other button value is ignored.
 */
package com.evvifen.student.views.dialog;

import android.content.DialogInterface;

class ButtonClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog confirmDialog;

    ButtonClickListener(@SuppressWarnings("UnusedParameters") ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // getCheckedItemPosition returns -1 when no reason is checked. If reading the list
                // or the text throws, the callback gets onClickOKButton instead of onResult.
                if (confirmDialog.withReasonInput) {
                    try {
                        int position = confirmDialog.alertDialog.getListView().getCheckedItemPosition();
                        confirmDialog.reasonCallback.onResult(position, confirmDialog.reasonInput.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        confirmDialog.reasonCallback.onClickOKButton();
                    }
                } else {
                    if (confirmDialog.listener != null) {
                        confirmDialog.listener.onClickOKButton();
                    }
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (confirmDialog.withReasonInput) {
                    confirmDialog.reasonCallback.onClickCancelButton();
                } else {
                    if (confirmDialog.listener != null) {
                        confirmDialog.listener.onClickCancelButton();
                    }
                }
                break;
        }
    }
}
