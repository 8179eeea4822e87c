/*
 * Confirm-dialog listener whose OK button calls the presenter's stopAll. Any exception is printed
 * and a delete-failed toast is shown; cancel does nothing.
 */
package com.evvifen.student.download;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;

class DeleteCourseDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final DownloadFragment fragment;

    DeleteCourseDialogListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickOKButton() {
        try {
            fragment.presenter.stopAll();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(fragment.getContext(), fragment.getString(R.string.delete_course_faile));
        }
    }

    @Override
    public void onClickCancelButton() {
    }
}
