/*
 * Runnable that hides SettingsActivity's workaround container. It reads the field when it runs,
 * not when it is built, because instances are created as field initializers before onCreate
 * assigns the view.
 */
package com.evvifen.student.personal.settings;

import com.evvifen.student.utils.ui.ToastUtils;

class HideWorkaroundTask implements Runnable {

    final SettingsActivity activity;

    HideWorkaroundTask(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.setViewVisible(activity.workaroundContainer,false);
    }
}
