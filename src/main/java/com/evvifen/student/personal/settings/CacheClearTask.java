/*
 * Runnable that clears Glide's disk cache and several cache directories, then sends message 1 to
 * the activity's handler whether the deletions succeeded or not.
 */
package com.evvifen.student.personal.settings;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.file.FileUtils;

/**
 * 清除缓存, 完成后通知界面
 */
class CacheClearTask implements Runnable {
    final SettingsActivity activity;

    CacheClearTask(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // All steps share one try, so the first one that throws skips every deletion after it.
        try {
            // Glide's clearDiskCache must run off the main thread, so this task belongs on a
            // worker thread.
            Glide.get(activity.getApplicationContext()).clearDiskCache();
            // 删除头像缓存
            FileUtils.deletePath(Constant.IMAGE_HEAD_FILE_PATH);
            // 删除web缓存;
            FileUtils.deletePath(Constant.WEB_IMG_SAVE_PATH);
            FileUtils.deletePath(activity.getCacheDir().getPath());
            // 删除缓存目录文件
            FileUtils.deletePath(CtoApplication.getInstance().getExternalCacheDir().getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The finally block sends the notice even after a failure; with a null handler the
            // notice is skipped.
            if (activity.handler != null) {
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
