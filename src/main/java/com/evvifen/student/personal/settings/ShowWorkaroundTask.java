/*
 * Runnable that makes SettingsActivity's workaround container visible. It reads the field at run
 * time because instances are built as field initializers before onCreate assigns the view.
 */
package com.evvifen.student.personal.settings;

import com.evvifen.student.utils.ui.ToastUtils;

class ShowWorkaroundTask implements Runnable {
    final SettingsActivity activity;

    ShowWorkaroundTask(SettingsActivity activity){
        this.activity = activity;
    }


    @Override
    public void run() {
        ToastUtils.setViewVisible(activity.workaroundContainer,true);
    }
}
