/*
 * Runnable that hides SettingsActivity's workaround notice; the activity posts it on that notice
 * with a 6000 ms delay each time the video workaround is switched on.
 */
package com.evvifen.student.personal.settings;

import com.evvifen.student.utils.ui.ToastUtils;

class HideNoticeTask implements Runnable {

    final SettingsActivity activity;

    HideNoticeTask(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
       ToastUtils.setViewVisible(activity.workaroundNotice,false);
    }
}
