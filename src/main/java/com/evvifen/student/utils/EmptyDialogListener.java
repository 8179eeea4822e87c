/*
 * Confirm-dialog listener whose OK and Cancel handlers both do nothing, for dialogs that only need
 * dismissing.
 */
package com.evvifen.student.utils;

import com.evvifen.student.views.dialog.ConfirmDialog;

final class EmptyDialogListener implements ConfirmDialog.ConfirmDialogListener {

    @Override
    public void onClickOKButton() {
        // Do nothing
    }

    @Override
    public void onClickCancelButton() {
        // Do nothing
    }
}
