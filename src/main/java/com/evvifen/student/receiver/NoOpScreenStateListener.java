/*
 * Provides a screen-state listener whose callback does nothing for any state.
 */
package com.evvifen.student.receiver;

/**
 * 默认的屏幕状态监听器
 */
public class NoOpScreenStateListener implements ScreenStateMonitor.ScreenStateListener {

    @Override
    public void onScreenStateChange(int state) {

    }
}
