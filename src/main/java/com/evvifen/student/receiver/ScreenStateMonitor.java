/*
 * Watches screen-on, screen-off and unlock broadcasts for one listener. register builds an intent
 * filter from its three flags, creates a receiver and attaches it to the given context. The
 * receiver maps each matched action to a state constant for the listener. unregister detaches it
 * and does nothing if register never created a receiver.
 */
package com.evvifen.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕状态监听器
 * <p/>
 * 主要用来控制解锁屏幕的事件监听
 */
public final class ScreenStateMonitor {

    /**
     * Stays null until register reaches a non-null context; unregister relies on that null to
     * skip.
     */
    private BroadcastReceiver receiver;

    private final Context context;
    private final ScreenStateListener listener;

    public ScreenStateMonitor(Context context, ScreenStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 解锁屏幕事件监听控制
     *
     * @param isOn      注册开屏事件
     * @param isOff     注册锁屏事件
     * @param isPresent 注册屏幕解锁事件
     */
    public void register(boolean isOn, boolean isOff, boolean isPresent) {
        try {
            if (context != null) {
                // Only the actions whose flag is true are added, so register(false, true, true)
                // listens for lock and unlock but not for screen-on.
                IntentFilter filter = new IntentFilter();
                // 开启屏幕广播
                if (isOn) {
                    filter.addAction(Intent.ACTION_SCREEN_ON);
                }
                // 关闭屏幕广播
                if (isOff) {
                    filter.addAction(Intent.ACTION_SCREEN_OFF);
                }
                // 解锁屏幕广播
                if (isPresent) {
                    filter.addAction(Intent.ACTION_USER_PRESENT);
                }
                // 注册解锁屏幕广播
                receiver = new ScreenReceiver();
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册屏幕状态监听
     */
    public void unregister() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解锁屏幕事件监听器
     */
    public interface ScreenStateListener {

        /**
         * Off uses a negative value, so a check such as state > 0 covers both screen-on and
         * unlock.
         */
        int STATE_ON = 1;
        int STATE_OFF = -1;
        int STATE_PRESENT = 2;

        /**
         * 屏幕状态切换时响应事件回调
         *
         * @param state STATE_ON or STATE_OFF or STATE_PRESENT
         */
        void onScreenStateChange(int state);

    }

    /**
     * 屏幕状态广播
     */
    private final class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With a null listener every broadcast is dropped, and an action other than these
            // three produces no call.
            if (listener != null) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    // 开屏
                    listener.onScreenStateChange(ScreenStateListener.STATE_ON);
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    //锁屏
                    listener.onScreenStateChange(ScreenStateListener.STATE_OFF);
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    //解锁
                    listener.onScreenStateChange(ScreenStateListener.STATE_PRESENT);
                }
            }
        }

    }
}
