/*
 * Counts rapid taps and, after ten taps with no gap over two seconds, flips the activity's
 * extensionEnabled flag, stores it under the "extention_function" preference and reports it to
 * Umeng. lastClickTime and clickCount hold the tap sequence, and -1 in lastClickTime means no
 * sequence is running. Enabling shows a toast and posts showContainerTask after one second.
 * Disabling hides workaroundContainer at once and unchecks workaroundSwitch. Both branches first
 * remove the pending show and hide tasks, so a queued task cannot undo the new state.
 */
package com.evvifen.student.personal.settings;

import android.os.SystemClock;
import android.view.View;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.ui.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 两秒内连续点击十次切换Beta功能
 */
class BetaToggleClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    /**
     * 计数时记录上一次点击的时间
     */
    private long lastClickTime;
    /**
     * 已点击次数
     */
    private int clickCount;

    BetaToggleClickListener(SettingsActivity activity) {
        this.activity = activity;
        lastClickTime = -1;
        clickCount = 0;
    }

    @Override
    public void onClick(View v) {
        // Exceptions from counting or toggling are printed here and not passed on to the click
        // dispatcher.
        try {
            countClick();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void countClick() throws Exception {
        // An idle state of -1 makes this tap the first of a new sequence.
        if (lastClickTime == -1) {
            lastClickTime = SystemClock.uptimeMillis();
            clickCount = 1;
        } else {
            long currentTime = SystemClock.uptimeMillis();
            // The window runs from the previous tap, not the first one: taps at 0, 1900 and 3800
            // ms all count because each gap is at most 2000.
            if (currentTime - lastClickTime <= 2000) {
                clickCount++;
                lastClickTime = currentTime;
                // The state is reset before toggling, so an eleventh quick tap starts a new
                // sequence and does not toggle again.
                if (clickCount >= 10) {
                    lastClickTime = -1;
                    clickCount = 0;
                    if (activity.extensionEnabled) {
                        activity.extensionEnabled = false;
                        activity.workaroundContainer.removeCallbacks(activity.showContainerTask);
                        activity.workaroundContainer.removeCallbacks(activity.hideContainerTask);
                        ToastUtils.setVisible(activity.workaroundContainer, false);
                        CtoApplication.getInstance().getNormalPrefs().putBoolean("extention_function", false);
                        activity.workaroundSwitch.setChecked(false);
                    } else {
                        activity.extensionEnabled = true;
                        activity.showToast(-1, "已开启Beta功能");
                        activity.workaroundContainer.removeCallbacks(activity.showContainerTask);
                        activity.workaroundContainer.removeCallbacks(activity.hideContainerTask);
                        activity.workaroundContainer.postDelayed(activity.showContainerTask, 1000);
                        CtoApplication.getInstance().getNormalPrefs().putBoolean("extention_function", true);
                    }
                    // Analytics is guarded on its own, so a failure there does not affect the
                    // toggle that is already saved.
                    try {
                        HashMap<String, String> datas = new HashMap<String, String>();
                        datas.put("extention_function_open", String.valueOf(activity.extensionEnabled));
                        MobclickAgent.onEventValue(CtoApplication.getInstance(), "extention_function", datas, 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // A gap over two seconds throws away the sequence, including this tap, and
                // counting restarts at one on the next tap.
                clickCount = 0;
                lastClickTime = -1;
            }
        }
    }
}
