/*
 * Reports the battery's charging state and charge level to a single listener. register subscribes
 * to battery-change broadcasts on the given context and immediately replays the current state, and
 * unregister removes the subscription. The inner receiver turns each broadcast into a charging
 * flag, a level and a scale before calling the listener. Failures at any step are printed rather
 * than thrown.
 */
package com.evvifen.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 电量信息监听器
 */
public final class BatteryMonitor {

    private final Context context;
    private final BatteryListener listener;

    private final BroadcastReceiver receiver;

    public BatteryMonitor(Context context, BatteryListener listener) {
        this.context = context;
        this.listener = listener;

        this.receiver = new BatteryReceiver();
    }

    /**
     * 注册电量状态监听
     */
    public void register() {
        try {
            if (context != null) {
                // Battery-change is a sticky broadcast, so registering returns the last one;
                // passing it to the receiver gives the listener the current state without waiting
                // for the next change.
                Intent intent = context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (intent != null) {
                    receiver.onReceive(context, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册电量状态监听
     */
    public void unregister() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 电量变化监听器
     */
    public interface BatteryListener {

        /**
         * 电量变化回调接口
         */
        void onBatteryChange(boolean isCharging, int level, int scale);

    }

    /**
     * 电量变化广播接收器，用来响应电量变化广播
     */
    private final class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Both charging and full count as charging, and a missing status (-1) gives false.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                // Missing extras give -1; otherwise level divided by scale is the charge, so 45 of
                // 100 means 45%.
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (listener != null) {
                    listener.onBatteryChange(isCharging, level, scale);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
