/*
 * Dialog listener for the delete confirmation: OK passes the stored id string to the fragment's
 * presenter for deletion, and Cancel does nothing.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.views.dialog.ConfirmDialog;

class ConfirmDeleteListener implements ConfirmDialog.ConfirmDialogListener {
    final FavouriteFragment fragment;
    final String ids;

    ConfirmDeleteListener(FavouriteFragment fragment, String ids) {
        this.fragment = fragment;
        this.ids = ids;
    }

    @Override
    public void onClickOKButton() {
        fragment.presenter.deleteCourses(ids);
    }

    @Override
    public void onClickCancelButton() {
    }
}
