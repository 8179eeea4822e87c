/*
 * Background task that passes the course_data directory, under Android/data/<package> on both the
 * internal and the external storage root, to FileUtils.flattenDigitDirs.
 */
package com.evvifen.student.loading;

import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtils;

class ClearCacheTask implements Runnable {
    final LoadingActivity activity;

    ClearCacheTask(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String packageName = activity.getPackageName();
        final String cacheDirInternal = StorageUtils.getInternalPath() + "/Android/data/" +
                packageName + "/course_data/";
        // The two roots are handled in turn; the external path has the same shape as the directory
        // that initStorageDirs creates.
        FileUtils.flattenDigitDirs(cacheDirInternal);
        final String cacheDirExternal = StorageUtils.getExternalPath() + "/Android/data/" +
                packageName + "/course_data/";
        FileUtils.flattenDigitDirs(cacheDirExternal);
    }
}
