/*
 * Connects the permission guide dialog to the activity: starting asks for the phone-state
 * permission, and closing asks whether to exit.
 */
package com.evvifen.student.loading;

class PermissionCallback implements PermissionDialog.PermissionListener {
    final LoadingActivity activity;

    PermissionCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.requestPhonePermission();
    }

    @Override
    public void onClose() {
        activity.showExitDialog();
    }
}
