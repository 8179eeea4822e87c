/*
 * Background job that SettingDownloadPathActivity queues after the user picks a download location.
 * It builds a DbPresenter and calls deleteByState with the chosen storage type (1 for the SD card,
 * 2 for phone storage), printing any exception.
 */
package com.evvifen.student.personal.settings;

import com.evvifen.student.download.db.DbPresenter;

class DownloadPathSwitchTask implements Runnable {
    final SettingDownloadPathActivity activity;
    final int position;

    DownloadPathSwitchTask(SettingDownloadPathActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            DbPresenter presenter = new DbPresenter();
            presenter.deleteByState(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
