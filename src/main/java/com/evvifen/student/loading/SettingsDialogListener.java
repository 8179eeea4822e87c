package com.evvifen.student.loading;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvifen.student.views.dialog.ConfirmDialog;

/**
 * After a permanent refusal: OK opens the app's page in the system settings (request code 1, so
 * returning re-checks the permission); cancel leaves the app.
 */
class SettingsDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final LoadingActivity activity;

    SettingsDialogListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickOKButton() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onClickCancelButton() {
        activity.finish();
    }
}
