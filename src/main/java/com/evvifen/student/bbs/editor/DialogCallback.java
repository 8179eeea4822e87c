/*
 * Answers the leave-editor confirmation dialog: OK closes the editor activity, while cancel does
 * nothing and leaves the user editing.
 */
package com.evvifen.student.bbs.editor;

import com.evvifen.student.views.dialog.ConfirmDialog;

class DialogCallback implements ConfirmDialog.ConfirmDialogListener{
    final BBSEditorActivity activity;

    DialogCallback(BBSEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickOKButton() {
        activity.finish();
    }

    @Override
    public void onClickCancelButton() {

    }
}
