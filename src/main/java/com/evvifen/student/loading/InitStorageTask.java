/*
 * Runnable that calls initStorageDirs; onPermissionGranted runs it on the shared executor.
 */
package com.evvifen.student.loading;

class InitStorageTask implements Runnable {
    final LoadingActivity activity;

    InitStorageTask(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initStorageDirs();
    }
}
